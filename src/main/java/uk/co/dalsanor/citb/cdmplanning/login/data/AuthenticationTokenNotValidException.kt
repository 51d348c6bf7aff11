/*
 * Signals that no cached token is available to log in with.
 */
package uk.co.dalsanor.citb.cdmplanning.login.data

class AuthenticationTokenNotValidException : Exception("Token not valid")
