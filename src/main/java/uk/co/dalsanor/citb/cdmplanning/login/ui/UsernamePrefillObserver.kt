/*
 * Prefills the username with the last logged-in user's email, once, when the first non-null
 * (loginMode, profileMode) pair shows plain login mode rather than profile mode.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText

class UsernamePrefillObserver(
    private val liveData: LiveData<Any>,
    private val activity: LoginActivity,
    private val username: TextInputEditText
) : Observer<Any> {
    override fun onChanged(value: Any?) {
        if (value != null) {
            val (loginMode, profileMode) = value as Pair<*, *>
            if (loginMode as Boolean && !(profileMode as Boolean)) {
                val hint = activity.loginViewModel.getLastLoggedInUserEmail()
                // A null or blank stored email leaves whatever the field already holds.
                if (!hint.isNullOrBlank()) {
                    username.setText(hint)
                }
            }
            liveData.removeObserver(this)
        }
    }
}
