/*
 * Each submit call fires submitEvent, a SingleLiveEvent that observers see only as read-only
 * LiveData.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

class SubmitPlanViewModel : ViewModel() {

    private val _submitEvent = SingleLiveEvent<Unit>()
    val submitEvent: LiveData<Unit> = _submitEvent

    fun submit() {
        _submitEvent.call()
    }
}
