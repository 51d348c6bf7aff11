package uk.co.dalsanor.citb.cdmplanning.login.ui

/**
 * Data validation state of the login form. Each error is a string resource id, or null when that
 * field is fine.
 */
data class LoginFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null,
    val firstnameError: Int? = null,
    val lastnameError: Int? = null,
    val companyNameError: Int? = null,
    val companySizeError: Int? = null,
    val companyAddressError: Int? = null,
    val termsAndConditionsError: Int? = null,
    val isDataValid: Boolean = false
)
