/*
 * On any profile update failure, shows a fixed long toast and navigates up, whatever the type of
 * the throwable.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.Toast

class ProfileUpdateErrorHandler(private val activity: LoginActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Toast.makeText(activity, "Cannot update your profile at this time", Toast.LENGTH_LONG)
            .show()
        activity.onNavigateUp()
    }
}
