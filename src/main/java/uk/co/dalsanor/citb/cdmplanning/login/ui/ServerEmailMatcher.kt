package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.util.Patterns
import java.util.regex.Pattern

/**
 * The e-mail rule that usernames must meet. The server's own rule is not known here, so this is
 * Android's e-mail address pattern.
 */
val serverEmailMatcher: Pattern = Patterns.EMAIL_ADDRESS
