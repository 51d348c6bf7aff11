package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

/**
 * Carries a retry request from ImageUploadErrorDialogFragment to its host activity. Each request is
 * a one-shot event for the given image type.
 */
class ImageUploadFailedViewModel : ViewModel() {
    private val _retry = SingleLiveEvent<ImageType>()
    val retry: LiveData<ImageType> = _retry

    fun retry(imageType: ImageType) {
        _retry.value = imageType
    }
}
