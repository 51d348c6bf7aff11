package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.Toast

/** Functor to encapsulate use of [Toast] for displaying an error message. */
internal class LoginErrorToast(private val activity: LoginActivity, private val errorMessage: String) : (Throwable) -> Unit {
    /**
     * The throwable argument is not used; only the prebuilt message is shown.
     */
    override fun invoke(throwable: Throwable) { Toast.makeText(activity.applicationContext, errorMessage,
    Toast.LENGTH_LONG).show() }
}
