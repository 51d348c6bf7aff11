package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputEditText

class UsernamePrefillObserver(
    private val liveData: LiveData<Any>,
    private val activity: LoginActivity,
    private val username: TextInputEditText
) : Observer<Any> {
    override fun onChanged(o: Any?) {
        if (o != null) {
            val (arg1, arg2) = o as Pair<*, *>
            // Prefill only when the first flag is true and the second is false. A null or blank
            // stored email leaves the field untouched.
            if (arg1 as Boolean && !(arg2 as Boolean)) {
                val hint = activity.loginViewModel.getLastLoggedInUserEmail()
                if (!hint.isNullOrBlank()) {
                    username.setText(hint)
                }
            }
            liveData.removeObserver(this)
        }
    }
}
