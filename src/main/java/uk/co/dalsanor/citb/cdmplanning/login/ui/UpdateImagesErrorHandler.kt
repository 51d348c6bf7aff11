/*
 * Reports any image update failure with a long snackbar anchored to the fragment container; the
 * throwable is not inspected and nothing else changes.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import com.google.android.material.snackbar.Snackbar

class UpdateImagesErrorHandler(private val activity: LoginActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Snackbar
            .make(
                activity.binding.fragmentContainer,
                "Unable to update images. Try again later",
                Snackbar.LENGTH_LONG
            )
            .show()
    }
}
