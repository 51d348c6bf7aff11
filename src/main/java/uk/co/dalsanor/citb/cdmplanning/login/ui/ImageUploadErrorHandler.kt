/*
 * Turns an image upload failure into a user message and shows it, as a dialog outside registration
 * mode and as a long toast during it. The message depends on the kind of failure: an IOException
 * or any other non-HTTP error gives the I/O message, and an HTTP error is mapped by its status
 * code.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.widget.Toast
import java.io.IOException
import retrofit2.HttpException
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.showIfNotAlready

class ImageUploadErrorHandler(
    private val registrationMode: Boolean,
    private val imageType: ImageType,
    private val activity: LoginActivity
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val userMessage =
            if (e is IOException) {
                R.string.dialog_image_upload_error_io_message
            } else if (e is HttpException) {
                // For example, a 400 response picks the format message, a 404 picks the user issue
                // message, and a 500 falls back to the I/O message.
                when (e.code()) {
                    400 -> {
                        R.string.dialog_image_upload_error_format_message
                    }
                    404 -> {
                        R.string.dialog_image_upload_error_user_issue_message
                    }
                    else -> {
                        R.string.dialog_image_upload_error_io_message
                    }
                }
            } else {
                R.string.dialog_image_upload_error_io_message
            }
        if (!registrationMode) {
            ImageUploadErrorDialogFragment.newInstance(userMessage, imageType).showIfNotAlready(
                activity.supportFragmentManager,
                tagImageUploadError
            )
        } else {
            Toast.makeText(activity, userMessage, Toast.LENGTH_LONG).show()
        }
    }
}
