/*
 * Shows a confirmation dialog for deleting one plan. newInstance stores the plan's id in the
 * arguments bundle, and the Delete button reads that id back and passes it to the activity-scoped
 * PlansListViewModel before closing the dialog. Cancel only closes it.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class DeleteDialogFragment : DialogFragment() {

    /**
     * activityViewModels gives the same instance the host activity holds, so the deletion reaches
     * the model behind the list.
     */
    private val plansListViewModel: PlansListViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete_plan_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.buttonDelete).setOnClickListener {
            // requireArguments throws if the fragment was built without arguments, so create it
            // through newInstance.
            plansListViewModel.delete(requireArguments().getInt(argPlanId))
            // Dismissing while allowing state loss closes the dialog without throwing even if the
            // host state is already saved.
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val argPlanId = "planId"

        fun newInstance(plan: CachedPlan): DeleteDialogFragment {
            return DeleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(argPlanId, plan.id)
                }
            }
        }
    }
}
