/*
 * Raised when a token refresh gets HTTP 400; it triggers a relogin.
 */
package uk.co.dalsanor.citb.cdmplanning.login.data

class UserRefreshTokenNotValid : Exception()
