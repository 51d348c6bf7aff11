package uk.co.dalsanor.citb.cdmplanning.login.data

/**
 * MIME type for JPEG, private so only this file sees it.
 */
private val imageType = "image/jpeg"
