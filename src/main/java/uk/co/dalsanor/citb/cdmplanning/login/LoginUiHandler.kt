/*
 * Sends the user back to the login screen when an error shows that the session is no longer
 * accepted, and passes every other error to the caller's handler. The login screen is started for
 * a result, so the hosting activity gets the outcome under the relogin request code.
 */
package uk.co.dalsanor.citb.cdmplanning.login

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import retrofit2.HttpException
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.login.data.UserRefreshTokenNotValid
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginActivity
import uk.co.dalsanor.citb.cdmplanning.login.ui.argRelogin
import uk.co.dalsanor.citb.cdmplanning.login.ui.requestRelogin

class LoginUiHandler(
    val activity: Activity) {

    fun requestUserLoginIfNeeded(e: Throwable, elseHandler: (Throwable) -> Unit) {
        // Only HTTP 401 and 403 count here; any other status code goes to elseHandler.
        val isUnauthorizedOrForbidden =
            e is HttpException && (e.code() == 401 || e.code() == 403)

        if (isUnauthorizedOrForbidden
            || e is UserRefreshTokenNotValid) {
            Toast.makeText(activity, R.string.login_failed_again, Toast.LENGTH_LONG).show()
            val loginIntent = Intent(activity.applicationContext, LoginActivity::class.java)
            loginIntent.putExtra(argRelogin, true)
            activity.startActivityForResult(loginIntent, requestRelogin)
        } else {
            elseHandler(e)
        }
    }

}
