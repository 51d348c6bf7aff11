package uk.co.dalsanor.citb.cdmplanning.login.ui

import uk.co.dalsanor.citb.cdmplanning.login.data.Result
import uk.co.dalsanor.citb.cdmplanning.login.data.model.LoggedInUser
import uk.co.dalsanor.citb.cdmplanning.web.model.Company
import uk.co.dalsanor.citb.cdmplanning.web.model.Users

/**
 * User details exposed to the UI: the user and the company, either of which may be missing.
 */
data class LoggedInUserView(
    val user: Users?,
    val company: Company?
) {
    companion object {
        fun fromResult(result: Result.Success<LoggedInUser>) =
            LoggedInUserView(result.data.user, result.data.company)
    }
}
