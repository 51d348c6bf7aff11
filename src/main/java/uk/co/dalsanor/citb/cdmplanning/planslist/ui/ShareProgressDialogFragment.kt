/*
 * Shows a progress dialog while an activity-scoped view model reports a share in progress. It
 * closes itself when the progress state becomes null or reaches either fulfilled state. The user
 * cannot dismiss it.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.SendPlanState
import uk.co.dalsanor.citb.cdmplanning.hasFulfilledGeneratePlan
import uk.co.dalsanor.citb.cdmplanning.hasFulfilledSendOnly

/**
 * Non-cancelable progress dialog that observes the share progress and dismisses
 * itself once the state is cleared or fulfilled.
 */
class ShareProgressDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so this dialog sees the same share progress that the plans list
     * updates.
     */
    private val viewModel: PlansListViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close it, so the observer below is the only way it
        // closes.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.dialog_form_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.dialog_form_progress_message)
        // Shows the message before the first emission arrives.
        message.setText(R.string.dialog_form_sharing_progress_message)

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.shareProgress.observe(viewLifecycleOwner) { state ->
            if (state != null && !state.hasFulfilledSendOnly() && !state.hasFulfilledGeneratePlan()) {
                message.setText(R.string.dialog_form_sharing_progress_message)
            } else {
                // Allows dismissal even after state has been saved, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss()
            }
        }
    }
}
