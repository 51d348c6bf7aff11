/*
 * Exposes three one-shot events for the signature source choices. Each choose method calls its
 * private SingleLiveEvent, and observers only see it through the read-only LiveData.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent

class ChooseSignatureViewModel: ViewModel()
{
  private val _chooseDrawSignature = SingleLiveEvent<Unit>()
  val chooseDrawSignature: LiveData<Unit> = _chooseDrawSignature

  private val _chooseCamera = SingleLiveEvent<Unit>()
  val chooseCamera: LiveData<Unit> = _chooseCamera


  private val _choosePhoto = SingleLiveEvent<Unit>()
  val choosePhoto: LiveData<Unit> = _choosePhoto


  fun chooseDrawSignature()
  {
    // The Unit payload carries no data, because only the fact of the choice matters.
    _chooseDrawSignature.call()
  }

  fun chooseCamera()
  {
    _chooseCamera.call()
  }

  fun choosePhoto()
  {
    _choosePhoto.call()
  }


}
