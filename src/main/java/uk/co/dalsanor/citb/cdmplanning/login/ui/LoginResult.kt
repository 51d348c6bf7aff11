package uk.co.dalsanor.citb.cdmplanning.login.ui

/**
 * Authentication result: success (user details) or an error, given as a string resource id
 * (errorId). An errorId of 0 means the serverErrorMessage is the text to show.
 */
data class LoginResult(
    val success: LoggedInUserView? = null,
    val errorId: Int? = null,
    val serverErrorMessage: String? = null,
    val throwable: Throwable? = null
)
