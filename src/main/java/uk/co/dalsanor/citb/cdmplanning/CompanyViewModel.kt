package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

class CompanyViewModel: ViewModel() {

    val result: MutableLiveData<Pair<String,Pair<String,Address>>> = MutableLiveData()

    /**
     * A SingleLiveEvent delivers each answer ID once, so a delete is not replayed to a
     * re-subscribing observer.
     */
    private val _deleteDate = SingleLiveEvent<String>()
    val deleteDate: LiveData<String> = _deleteDate
    fun deleteDate(answerId: String) {
        _deleteDate.value = answerId
    }
}
