// Stand-in for the ImagePicker library com.github.dhaval2404.imagepicker (camera/gallery picker; not
// served by any registry). Written from LoginActivity's calls: ImagePicker.with(activity)
// .galleryMimeTypes(..), cameraOnly(), galleryOnly(), createIntent { }, RESULT_ERROR and
// getError(intent). The Intent it builds opens ImagePickerActivity, a stand-in for the device's
// camera or gallery.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker private constructor() {

    /** Collects the picker settings; every setter returns the same builder. */
    class Builder internal constructor(private val activity: Activity) {
        private var source = SOURCE_CHOOSER
        private var mimeTypes: Array<String> = emptyArray()

        fun galleryMimeTypes(mimeTypes: Array<String>): Builder = apply { this.mimeTypes = mimeTypes.copyOf() }

        fun cameraOnly(): Builder = apply { source = SOURCE_CAMERA }

        fun galleryOnly(): Builder = apply { source = SOURCE_GALLERY }

        /** Hands the Intent for [ImagePickerActivity] to [onResult] at once. */
        fun createIntent(onResult: (Intent) -> Unit) {
            onResult(
                Intent(activity, ImagePickerActivity::class.java)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_MIME_TYPES, mimeTypes)
            )
        }
    }

    companion object {
        /** Result code of a failed pick; the message is in [EXTRA_ERROR]. */
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER

        /** String: the error message of a [RESULT_ERROR] result. */
        const val EXTRA_ERROR = "imagepicker.stub.ERROR"
        /** String: one of [SOURCE_CHOOSER], [SOURCE_CAMERA], [SOURCE_GALLERY]. */
        const val EXTRA_SOURCE = "imagepicker.stub.SOURCE"
        /** String array: the gallery mime types asked for. */
        const val EXTRA_MIME_TYPES = "imagepicker.stub.MIME_TYPES"

        const val SOURCE_CHOOSER = "chooser"
        const val SOURCE_CAMERA = "camera"
        const val SOURCE_GALLERY = "gallery"

        fun with(activity: Activity): Builder = Builder(activity)

        /** The error message carried by a [RESULT_ERROR] result. */
        fun getError(data: Intent?): String =
            data?.getStringExtra(EXTRA_ERROR) ?: "Unknown image picker error"
    }
}
