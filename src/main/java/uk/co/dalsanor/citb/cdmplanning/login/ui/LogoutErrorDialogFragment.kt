package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import uk.co.dalsanor.citb.cdmplanning.databinding.DialogLogoutErrorBinding

/**
 * Tells the user that logging out failed. The message is a string resource kept in the arguments,
 * so it survives the dialog being recreated.
 */
class LogoutErrorDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DialogLogoutErrorBinding.inflate(inflater, container, false)
        binding.dialogMessage.setText(requireArguments().getInt(argMessage))
        binding.buttonClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    companion object {
        private const val argMessage = "message"

        fun newInstance(@StringRes messageRes: Int): LogoutErrorDialogFragment =
            LogoutErrorDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(argMessage, messageRes)
                }
            }
    }
}
