// Stand-in for the picking screen of the ImagePicker library com.github.dhaval2404.imagepicker (not
// served by any registry). Instead of a camera or gallery it returns the file at
// pickedImageFile(context), which a test puts in place: RESULT_OK with that file's Uri as the
// result data, or ImagePicker.RESULT_ERROR with a message when there is no such file.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

class ImagePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picked = pickedImageFile(this)
        if (picked.isFile) {
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        } else {
            setResult(
                ImagePicker.RESULT_ERROR,
                Intent().putExtra(ImagePicker.EXTRA_ERROR, "No image to pick at ${picked.path}")
            )
        }
        finish()
    }

    companion object {
        /** Where the stand-in picker takes its image from, whatever the source asked for. */
        fun pickedImageFile(context: Context): File = File(context.cacheDir, "image_picker/picked_image")
    }
}
