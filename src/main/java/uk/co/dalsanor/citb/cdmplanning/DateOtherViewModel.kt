/*
 * Holds the date dialog's activity-shared state, with each value paired with its answer id so
 * observers can skip other answers; result and deleteDate are single-fire events.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent
import java.time.LocalDate

class DateOtherViewModel : ViewModel() {
    val date = MutableLiveData<Pair<AnswerId, LocalDate?>>()
    val description = MutableLiveData<Pair<AnswerId, String>>()
    val unknown = MutableLiveData<Pair<AnswerId, Boolean>>()
    /** A single-fire event too, so a new page adapter does not apply an old result again. */
    val result: MutableLiveData<Pair<AnswerId, Triple<LocalDate?, String?, Boolean>>> = SingleLiveEvent()
    val _deleteDate = SingleLiveEvent<AnswerId>()
    val deleteDate: LiveData<AnswerId> = _deleteDate

    /**
     * Fires the delete event first, then clears this answer's date, unknown flag and description.
     */
    fun deleteDate(answerId: AnswerId) {
        _deleteDate.value = answerId
        date.value = answerId to null
        unknown.value = answerId to false
        description.value = answerId to ""
    }
}
