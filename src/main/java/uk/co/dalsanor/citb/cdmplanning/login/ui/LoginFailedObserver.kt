package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar

/**
 * Observe viewModel login result LiveData, and report it via text input and/or a temporary alert.
 * It removes itself from the observers after handling the first non-null value.
 */
internal class LoginFailedObserver(private val liveData              : LiveData<Pair<Boolean, Boolean>>,
                                   @StringRes private val errorRes   : Int,
                                   private val activity              : LoginActivity,
                                   private val errorString           : String?,
                                   private val throwable             : Throwable?,
) : Observer<Pair<Boolean, Boolean>?> {
    /**
     * Null values are ignored and leave the observer registered; only a non-null pair removes it.
     */
    override fun onChanged(t: Pair<Boolean, Boolean>?) { t?.let {
        val (loginMode, profileMode) = it
        val message = StringBuilder()
        // A zero resource id skips the lookup; with neither resource nor text the message is
        // empty.
        if (errorRes > 0) message.append(activity.getString(errorRes))
        errorString?.let { if (it.isNotBlank()) message.append(" $it") }
        when {
            // Add text input error if login failed
            loginMode         -> { activity.binding.passwordContainer.error          = message.toString() }
            // Registration: clears any earlier field error first.
            !profileMode      -> { activity.binding.passwordContainer.error          = null
                                   Snackbar.make(activity.binding.fragmentContainer, message.toString(), Snackbar.LENGTH_SHORT).show() }
            // In profile mode, an error without a throwable shows nothing.
            throwable != null -> { activity.loginUiHandler.requestUserLoginIfNeeded(throwable, LoginErrorToast(activity, message.toString())) }
        }
        liveData.removeObserver(this)
    }
}}
