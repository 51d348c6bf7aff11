/*
 * Checks whether the trimmed username fully matches serverEmailMatcher.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

class CdmEmailValidator
{
  fun isEmailValid (username: String): Boolean
  {
    return serverEmailMatcher.matcher(username.trim()).matches()
  }
}
