package uk.co.dalsanor.citb.cdmplanning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

class CompanyViewModel: ViewModel() {

    /** A single-fire event, so a new page adapter does not apply an old result again. */
    val result: MutableLiveData<Pair<String,Pair<String,Address>>> = SingleLiveEvent()

    /**
     * A SingleLiveEvent delivers each answer ID once, so a delete is not replayed to a
     * re-subscribing observer.
     */
    private val _deleteCompany = SingleLiveEvent<String>()
    val deleteCompany: LiveData<String> = _deleteCompany
    fun deleteCompany(answerId: String) {
        _deleteCompany.value = answerId
    }
}
