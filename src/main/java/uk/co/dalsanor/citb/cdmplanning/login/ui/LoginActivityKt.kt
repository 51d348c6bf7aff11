@file:JvmName("LoginActivityKt")

package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.io.File

// Input field text length limits.
const val textLimitCompanyName    = 100
const val textLimitProjectName    = 50
const val textLimitEmail          = 70
const val textLimitPassword       = 32
/**
 * Email plus project limits plus 200: 70 + 50 + 200 = 320.
 */
const val textLimitDefault        = textLimitEmail + textLimitProjectName + 200

/**
 * Intent extra key; profileScreen sets it to true.
 */
private const val keyProfileMode = "profileMode"

val argRelogin     = "relogin"
val requestRelogin = 1401

val organisationSizes = listOf("1-9", "10-49", "50-249", "250+")

val tagDrawSignature     = "draw_signature"
val tagImageUploadSuccess = "image_upload_success"
val tagImageUploadProgress= "image_upload_progress"
val tagImageUploadError   = "image_upload_error"

fun profileScreen(context: Context) = Intent(context, LoginActivity::class.java).apply { putExtra(keyProfileMode, true) }

/** Just a convenience when updating text input fields observables. Less boilerplate clutter. */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object: TextWatcher {
        // A null Editable reaches the callback as the text "null".
        override fun afterTextChanged(editable: Editable?) { afterTextChanged.invoke(editable.toString()) }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

/** Photos dir inside the app's files dir, created if missing. */
fun getPhotosDir(context: Context) = File(context.filesDir, "snapshots").apply { mkdirs() }


/**
 * The pending flag picks a separate file name, so a pending image never overwrites the current
 * one.
 */
fun getSignatureImage(context: Context, pending: Boolean = false) =           getSignatureImage(getPhotosDir(context), pending)

fun getSignatureImage(photosDir: File, pending: Boolean = false) = File (photosDir, if (pending) "signature_pending.png" else "signature.png")


fun getLogoImage(context: Context, pending: Boolean = false)  =          getLogoImage(getPhotosDir(context), pending)

fun getLogoImage(photosDir: File, pending: Boolean = false)     = File (photosDir, if (pending) "logo_pending.png"     else "logo.png"     )

/** Creates a scaled copy, keeping the aspect ratio, when either dimension exceeds its limit. */
fun Bitmap.resizeIfNeeded(maxWidth: Int = 720, maxHeight: Int = 720): Bitmap {
    var targetW = maxWidth
    var targetH = maxHeight
    // Returns this same instance when either limit is below 1 or both dimensions already fit.
    return if (1 > targetH || 1 > targetW || (targetH >= height && targetW >= width)) this else {
        val ratio       = width.toFloat() / height.toFloat()
        val maxRatio    = targetW.toFloat() / targetH.toFloat()
        // Example: 1440x960 within 720x720 gives ratio 1.5, so the height becomes 720 / 1.5 = 480,
        // giving 720x480.
        if (maxRatio > ratio) targetW = (targetH * ratio).toInt()
        else targetH = (targetW / ratio).toInt()
        // Filtering is on, giving smoother downscaling.
        Bitmap.createScaledBitmap(this, targetW, targetH, true)
    }
}
