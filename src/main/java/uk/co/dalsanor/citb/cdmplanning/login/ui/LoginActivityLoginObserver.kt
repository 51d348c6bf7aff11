/*
 * Observes a login-mode flag once and, on the first non-null value, submits the form: true sends
 * the trimmed username and password to login, and false sends every registration field to
 * register. The observer removes itself after acting, so later changes to the LiveData do not
 * submit the form again.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText

class LoginActivityLoginObserver(
    private val liveData: LiveData<Any>,
    private val activity: LoginActivity,
    private val username: TextInputEditText,
    private val password: TextInputEditText,
    private val firstname: TextInputEditText,
    private val lastname: TextInputEditText,
    private val jobPosition: TextInputEditText,
    private val organisationName: TextInputEditText,
    private val organisationSize: AutoCompleteTextView,
    private val commsOptIn: CheckBox
) : Observer<Any> {
    override fun onChanged(loginMode: Any?) {
        if (loginMode != null) {
            // A value that is not a Boolean fails this cast with a ClassCastException before any
            // request is made.
            if (loginMode as Boolean) {
                activity.loginViewModel.login(
                    username.text.toString().trim(),
                    password.text.toString().trim())
            } else {
                activity.loginViewModel.register(
                    username.text.toString().trim(),
                    password.text.toString().trim(),
                    firstname.text.toString().trim(),
                    lastname.text.toString().trim(),
                    jobPosition.text.toString().trim(),
                    activity.address(),
                    organisationName.text.toString().trim(),
                    organisationSize.text.toString().trim(),
                    commsOptIn.isChecked
                )
            }
            // Null values are ignored and leave the observer attached, so only the first non-null
            // value triggers a request.
            liveData.removeObserver(this)
        }
    }
}
