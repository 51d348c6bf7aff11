package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/** Functor to encapsulate use of the [ActivityResultLauncher] for picking a photo. */
internal class PhotoIntentLauncher(private val activityResultLauncher: ActivityResultLauncher<Intent>) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // The picked result comes back through the launcher's registered callback, not from this
        // call.
        activityResultLauncher.launch(intent)
    }
}
