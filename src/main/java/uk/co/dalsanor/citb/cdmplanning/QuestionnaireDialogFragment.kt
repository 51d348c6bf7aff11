package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

/**
 * The questionnaire's small dialogs (leave, submit, incomplete, complete, send or download failed):
 * one layout each, whose buttons pass the choice to the activity's view models and close the
 * dialog (open and share leave it up). The layout, the message and whether the user was leaving are kept in the arguments, so
 * they survive recreation.
 */
class QuestionnaireDialogFragment : DialogFragment() {

    private val leavePlanViewModel: LeavePlanViewModel by activityViewModels()
    private val submitPlanViewModel: SubmitPlanViewModel by activityViewModels()
    private val submitCompleteViewModel: FormSubmitCompleteViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt(argLayout), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        arguments.getInt(argMessage).takeIf { it != 0 }?.let { view.findViewById<TextView>(R.id.dialogMessage).setText(it) }
        // A retry repeats what failed: the save on leaving, or the submit.
        val leaving = arguments.getBoolean(argLeaving)
        mapOf(
            R.id.buttonSave to { leavePlanViewModel.save() },
            R.id.buttonDiscard to { leavePlanViewModel.discard() },
            R.id.buttonSubmit to { submitPlanViewModel.submit() },
            R.id.buttonRetry to { if (leaving) leavePlanViewModel.save() else submitPlanViewModel.submit() },
            R.id.buttonSharePdf to { submitCompleteViewModel.downloadAndShare() },
            R.id.buttonPositive to { submitCompleteViewModel.openPdf() },
            R.id.buttonCancel to {},
            R.id.buttonClose to {},
            R.id.buttonOk to {}
        ).forEach { (id, action) ->
            view.findViewById<View>(id)?.setOnClickListener {
                action()
                // Opening or sharing the PDF leaves the complete dialog up for the other choice.
                if (id != R.id.buttonSharePdf && id != R.id.buttonPositive) dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val argLayout = "layout"
        private const val argLeaving = "leaving"
        private const val argMessage = "message"

        fun newInstance(@LayoutRes layout: Int, leaving: Boolean = false, @StringRes message: Int = 0) =
            QuestionnaireDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(argLayout, layout)
                    putBoolean(argLeaving, leaving)
                    putInt(argMessage, message)
                }
            }
    }
}
