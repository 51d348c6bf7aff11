/*
 * Reads a one-time (loginMode, profileMode) pair and, when the activity reports registration mode
 * for it, enables the button only if the form state is valid; otherwise the button is left as it
 * is.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.Button
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class LoginFormObserver(
    private val liveData: LiveData<Any>,
    private val activity: LoginActivity,
    private val button: Button,
    private val loginState: LoginFormState
) : Observer<Any> {
    override fun onChanged(value: Any?) {
        if (value != null) {
            val (loginMode, profileMode) = value as Pair<*, *>
            if (activity.registrationMode(loginMode as Boolean, profileMode as Boolean)) {
                button.isEnabled = loginState.isDataValid
            }
            liveData.removeObserver(this)
        }
    }
}
