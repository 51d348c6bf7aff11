/*
 * Holds a session's token with optional user and company profiles. The access token and both
 * expiry fields are read from the token once, when the object is built.
 */
package uk.co.dalsanor.citb.cdmplanning.login.data.model

import java.time.OffsetDateTime
import uk.co.dalsanor.citb.cdmplanning.web.model.AuthenticationToken
import uk.co.dalsanor.citb.cdmplanning.web.model.Company
import uk.co.dalsanor.citb.cdmplanning.web.model.Users

/**
 * Data class that captures user information for logged in users
 */
data class LoggedInUser(
    val token: AuthenticationToken,
    val user: Users? = null,
    val company: Company? = null,
) {
    val accessToken: String = token.accessToken
    val accessTokenExpiry: OffsetDateTime = token.accessTokenExpiry
    val refreshTokenExpiry: OffsetDateTime = token.refreshTokenExpiry
}
