package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import uk.co.dalsanor.citb.cdmplanning.R

/**
 * Tells the user why a PDF could not be shared. The reason is a string resource kept in the
 * arguments, so it survives the dialog being recreated.
 */
class SharePdfFailedDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getInt(argReason))
            .setPositiveButton(R.string.close, null)
            .create()

    companion object {
        private const val argReason = "reason"

        fun newInstance(@StringRes reason: Int): DialogFragment =
            SharePdfFailedDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(argReason, reason)
                }
            }
    }
}
