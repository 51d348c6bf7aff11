/*
 * Shows a dialog offering three ways to supply a signature and passes the choice to
 * ChooseSignatureViewModel. The view model is shared at activity scope, so an observer elsewhere
 * in the same activity can react after the dialog has closed. Each choice button fires its event
 * before dismissing, and cancel dismisses without firing any event.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.databinding.DialogChooseSignatureBinding

class ChooseSignatureDialogFragment: DialogFragment()
{
  lateinit var binding: DialogChooseSignatureBinding

  private val viewModel: ChooseSignatureViewModel by activityViewModels()


  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View =
      inflater.inflate(R.layout.dialog_choose_signature, container, false)


  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    // The binding wraps the view inflated in onCreateView and stays uninitialised until this
    // point, so reading it earlier throws.
    binding = DialogChooseSignatureBinding.bind(view)

    binding.buttonDrawSignature.setOnClickListener {
      viewModel.chooseDrawSignature()
      // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
      // state.
      dismissAllowingStateLoss()
    }

    binding.buttonPhoto.setOnClickListener {
      viewModel.choosePhoto()
      dismissAllowingStateLoss()
    }

    binding.buttonCamera.setOnClickListener {
      viewModel.chooseCamera()
      dismissAllowingStateLoss()
    }

    binding.buttonCancel.setOnClickListener {
      dismissAllowingStateLoss()
    }
  }
}
