/*
 * Drives the plans list screen by observing state and one-off events from the activity-scoped
 * PlansListViewModel and turning them into UI: the list with per-plan actions or an empty state,
 * snackbars, dialogs and activity launches. Every observer is registered in onViewCreated against
 * viewLifecycleOwner, so each new view gets a fresh set. Error events go to
 * LoginUiHandler.requestUserLoginIfNeeded together with a lambda holding the snackbar or dialog.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.PlanDataNotValidException
import uk.co.dalsanor.citb.cdmplanning.QuestionnaireActivity
import uk.co.dalsanor.citb.cdmplanning.R
import uk.co.dalsanor.citb.cdmplanning.SendPlanState
import uk.co.dalsanor.citb.cdmplanning.login.LoginUiHandler
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan
import uk.co.dalsanor.citb.cdmplanning.showIfNotAlready
import uk.co.dalsanor.searchabledocuments.Documents

class PlansListFragment : Fragment() {

	/**
	 * Scoped to the host activity through activityViewModels, so its state outlives this
	 * fragment's view.
	 */
	val viewModel: PlansListViewModel by activityViewModels()
	private lateinit var loginUiHandler: LoginUiHandler

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_plans_list, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Assigned before any observer is registered, because the error observers below call it.
		loginUiHandler = LoginUiHandler(requireActivity())

		// Each emission hides the spinner and rebuilds the adapter from the whole list. A
		// non-empty list shows the list and linearLayout2. An empty one shows linearLayout3 with
		// the create button.
		viewModel.plansList.observe(viewLifecycleOwner) { planItems ->
			view.findViewById<ProgressBar>(R.id.progress_circular).visibility = View.GONE
			val list = view.findViewById<RecyclerView>(R.id.list)
			if (planItems.isNotEmpty()) {
				list.visibility = View.VISIBLE

				// Edit opens QuestionnaireActivity with the plan id under "planId". Delete shows a
				// confirmation dialog rather than deleting directly. View, duplicate and share are
				// forwarded to the view model.
				list.adapter = PlansListAdapter(
					planItems,
					onEdit = { planId ->
						val intent = Intent(requireContext(), QuestionnaireActivity::class.java)
						intent.putExtra("planId", planId)
						startActivity(intent)
					},
					onDelete = { plan ->
						DeleteDialogFragment.newInstance(plan)
							.show(parentFragmentManager, "delete")
						true
					},
					onView = { plan ->
						viewModel.showPdfPlan(plan)
					},
					onDuplicate = { cached ->
						viewModel.duplicate(cached)
					},
					onShare = { plan ->
						viewModel.maybeDowloadAndSharePdfPlan(plan)
					}
				)
				view.findViewById<LinearLayout>(R.id.linearLayout3).visibility = View.GONE
				view.findViewById<ViewGroup>(R.id.linearLayout2).visibility = View.VISIBLE
			} else {
				list.visibility = View.GONE
				view.findViewById<LinearLayout>(R.id.linearLayout3).visibility = View.VISIBLE
				view.findViewById<ViewGroup>(R.id.linearLayout2).visibility = View.GONE
				// The listener is set again on every empty emission. It opens
				// QuestionnaireActivity with no "planId" extra.
				view.findViewById<Button>(R.id.buttonCreate).setOnClickListener {
					startActivity(Intent(requireContext(), QuestionnaireActivity::class.java))
				}
			}
		}
		// The snackbar is only the lambda handed to requestUserLoginIfNeeded; it is not shown
		// directly.
		viewModel.loadListError.observe(viewLifecycleOwner) { exception ->
			loginUiHandler.requestUserLoginIfNeeded(exception) {
				Snackbar.make(
					view,
					"Cannot get latest reports at this time. Try again later.",
					Snackbar.LENGTH_LONG
				).show()
			}
		}
		// Same launch as editing, plus the "showPdfImmediately" flag.
		viewModel.generateNewPdfEvent.observe(viewLifecycleOwner) { planId ->
			val intent = Intent(requireContext(), QuestionnaireActivity::class.java)
			intent.putExtra("planId", planId)
			intent.putExtra("showPdfImmediately", true)
			startActivity(intent)
		}
		// toFile only accepts a file-scheme Uri and throws IllegalArgumentException for any other
		// scheme.
		viewModel.showCachedPdfEvent.observe(viewLifecycleOwner) { pdfUri ->
			startActivity(
				Documents.openPdfOrDownloadViewer(
					requireContext(), pdfUri.toFile(), true
				)
			)
		}
		viewModel.deleteSuccess.observe(viewLifecycleOwner) { plan ->
			val name = plan.questionnaire()?.jobName ?: "the plan"
			Snackbar.make(
				view.findViewById(R.id.list),
				"Deleted $name.",
				Snackbar.LENGTH_LONG
			).show()
		}
		// Destructures the event value into the plan and its exception.
		viewModel.deleteError.observe(viewLifecycleOwner) { (plan, e) ->
			loginUiHandler.requestUserLoginIfNeeded(e) {
				val name = plan.questionnaire()?.jobName ?: "the plan"
				Snackbar.make(
					view.findViewById(R.id.list),
					"Deleting $name failed. Try again later",
					Snackbar.LENGTH_LONG
				).show()
			}
		}
		viewModel.duplicateSuccess.observe(viewLifecycleOwner) { plan ->
			val name = plan.questionnaire()?.jobName ?: "the plan"
			Snackbar.make(
				view.findViewById(R.id.list),
				"Copied $name.",
				Snackbar.LENGTH_LONG
			).show()
		}
		viewModel.duplicateError.observe(viewLifecycleOwner) { (plan, e) ->
			loginUiHandler.requestUserLoginIfNeeded(e) {
				val name = plan.questionnaire()?.jobName ?: "the plan"
				Snackbar.make(
					view.findViewById(R.id.list),
					"Copying $name failed. Try again later",
					Snackbar.LENGTH_LONG
				).show()
			}
		}
		viewModel.shareProgress.observe(viewLifecycleOwner) { data ->
			Timber.d("send data progress: $data")
			// A null value is only logged. A non-null value shows the progress dialog under the
			// "send_data_progress" tag through showIfNotAlready.
			data?.let {
				showIfNotAlready(
					ShareProgressDialogFragment(),
					childFragmentManager,
					"send_data_progress"
				)
			}
		}
		// Hands the downloaded PDF to the share intent built by Documents.shareFile.
		viewModel.sharePdfEvent.observe(viewLifecycleOwner) { pdfFile ->
			startActivity(Documents.shareFile(requireContext(), pdfFile.toFile()))
		}
		viewModel.shareFailedEvent.observe(viewLifecycleOwner) { exception ->
			loginUiHandler.requestUserLoginIfNeeded(exception) {
				// Picks the message resource by exception type: IOException gives the I/O message,
				// PlanDataNotValidException the form-issue message, and anything else the generic
				// one.
				val reason = when (exception) {
					is IOException -> R.string.dialog_form_send_form_failed_io_message
					is PlanDataNotValidException -> R.string.dialog_form_send_form_failed_form_issue_message
					else -> R.string.dialog_form_send_form_failed_other_message
				}
				showIfNotAlready(
					SharePdfFailedDialogFragment.newInstance(reason),
					childFragmentManager,
					"send_report_failed"
				)
			}
		}
	}

	companion object {
		fun newInstance(): PlansListFragment =
			PlansListFragment()
	}
}
