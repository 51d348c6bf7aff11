/*
 * Hosts the signature drawing screen. Clear wipes the pad locally, while save and cancel are
 * forwarded to DrawSignatureViewModel. That view model is shared at activity scope and reports the
 * outcomes through its own events.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.databinding.FragmentDrawSignatureBinding

class DrawSignatureFragment: Fragment()
{
  private lateinit var binding: FragmentDrawSignatureBinding

  private val viewModel: DrawSignatureViewModel by activityViewModels()

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View
  {
    // The binding is kept in a field because the listeners set up in onViewCreated reach the pad
    // and buttons through it.
    binding = FragmentDrawSignatureBinding.inflate(inflater, container, false)
    return binding.root
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)

    binding.buttonClear.setOnClickListener {
      binding.signaturePad.clear()
    }

    binding.buttonSave.setOnClickListener {
      // The pad view itself is handed over, so the view model reads the bitmap and context from
      // it, and the fragment does no file work.
      viewModel.saveImage(binding.signaturePad)
    }

    binding.buttonCancel.setOnClickListener {
      viewModel.cancel()
    }
  }
}
