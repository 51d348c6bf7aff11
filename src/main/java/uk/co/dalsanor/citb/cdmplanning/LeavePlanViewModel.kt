/*
 * Delivers the save-or-discard choice as one-shot events: save and discard each fire their own
 * SingleLiveEvent, which observers read through saveEvent or discardEvent.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

class LeavePlanViewModel : ViewModel() {

    private val _saveEvent = SingleLiveEvent<Unit>()
    val saveEvent: LiveData<Unit>
        get() = _saveEvent

    private val _discardEvent = SingleLiveEvent<Unit>()
    val discardEvent: LiveData<Unit>
        get() = _discardEvent

    fun save() = _saveEvent.call()

    fun discard() = _discardEvent.call()
}
