package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

/**
 * Exposes download-and-share (and open) as read-only LiveData; only this class can emit to it.
 */
class FormSubmitCompleteViewModel : ViewModel() {

    private val _downloadAndShare = SingleLiveEvent<Unit>()
    val downloadAndShare: LiveData<Unit>
        get() = _downloadAndShare

    private val _open = SingleLiveEvent<Unit>()
    val open: LiveData<Unit>
        get() = _open

    fun downloadAndShare() = _downloadAndShare.call()

    fun openPdf() = _open.call()
}
