package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

/**
 * Exposes download-and-share as read-only LiveData; only this class can emit to it.
 */
class FormSubmitCompleteViewModel : ViewModel() {

    private val _downloadAndShare = SingleLiveEvent<Unit>()
    val downloadAndShare: LiveData<Unit>
        get() = _downloadAndShare
}
