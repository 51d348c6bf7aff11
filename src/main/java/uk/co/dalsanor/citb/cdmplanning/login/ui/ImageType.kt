/*
 * Names the two kinds of image: a logo or a signature.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

enum class ImageType
{
  LOGO,
  SIGNATURE
}
