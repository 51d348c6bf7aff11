/*
 * Shows a progress dialog that cannot be cancelled while a plan is being sent or its PDF
 * generated. It follows sendDataProgress from the activity's QuestionnaireViewModel and sets its
 * message for send-only or generate requests. It closes itself when the state clears or the
 * requested work is done.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

class SendingPlanProgressDialogFragment : DialogFragment() {

    private val viewModel: QuestionnaireViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close it; only the state observer or the activity
        // dismisses it.
        setCancelable(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_form_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val textView = view.findViewById<TextView>(R.id.dialog_form_progress_message)
        viewModel.sendDataProgress.observe(viewLifecycleOwner) { progressState ->
            if (progressState == null || progressState.hasFulfilledSendOnly() || progressState.hasFulfilledGeneratePlan()) {
                // dismissAllowingStateLoss also works after the activity's state has been saved.
                dismissAllowingStateLoss()
            } else {
                if (progressState.hasRequestedSendOnly()) {
                    textView.setText(R.string.dialog_form_send_only_progress_message)
                } else {
                    textView.setText(R.string.dialog_form_generate_progress_message)
                }
            }
        }
    }
}
