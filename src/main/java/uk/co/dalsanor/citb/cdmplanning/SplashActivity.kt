/*
 * Routes the user at launch: it observes the login result, asks the view model to log in with the
 * refresh token, then opens MainActivity when the result has a success value or LoginActivity
 * otherwise, and closes itself.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginActivity
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModel
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginViewModelFactory

class SplashActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by viewModels {
        LoginViewModelFactory(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        loginViewModel.loginResult.observe(this, { result ->
            Timber.d("LoginResult: $result")
            if (result.success != null) {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // Finishing here drops the splash screen from the back stack, so pressing Back on the
            // next screen does not return to it.
            finish()
        })
        loginViewModel.loginViaRefreshToken()
    }
}
