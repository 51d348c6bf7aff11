/*
 * Inflates the success layout through its view binding and closes the dialog from its OK button.
 * dismissAllowingStateLoss lets that tap dismiss even after the host has saved its state.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import uk.co.dalsanor.citb.cdmplanning.databinding.DialogImageUploadSuccessBinding

/**
 * Tells the user that an image was uploaded.
 */
class ImageUploadSuccessDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogImageUploadSuccessBinding.inflate(inflater, container, false)
        binding.buttonOk.setOnClickListener {
            dismissAllowingStateLoss()
        }
        return binding.root
    }
}
