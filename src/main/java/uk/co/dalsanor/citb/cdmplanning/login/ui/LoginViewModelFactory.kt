package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import uk.co.dalsanor.citb.cdmplanning.App

/**
 * Builds the LoginViewModel from the repositories the App holds. Any context will do, since only
 * its application context is used.
 */
class LoginViewModelFactory(val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                val app = context.applicationContext as App
                LoginViewModel(
                        app,
                        app.loginRepository,
                        app.syncRepository,
                        app.contentResolver
                ) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
}
