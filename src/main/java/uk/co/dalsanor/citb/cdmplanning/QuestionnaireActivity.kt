/*
 * Hosts the plan questionnaire as a paged wizard and runs saving, sending and PDF download around
 * it. The view model builds, restores or loads the wizard model. When the model first arrives, a
 * pager adapter is created once, and the button bar then follows page and tree changes. Dialog
 * view models turn the user's choices into events that call sendAndSaveToStorage or finish. The
 * view model reports back through sendDataProgress, failure events and downloadPdfSuccess, which
 * show or dismiss the progress dialog, show error dialogs or open the PDF. The top-level helpers
 * combine LiveData, classify send states and name a plan's PDF file.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.example.android.wizardpager.wizard.model.ModelCallbacks
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.IOException
import uk.co.dalsanor.citb.cdmplanning.databinding.ButtonBarBinding
import uk.co.dalsanor.citb.cdmplanning.login.LoginUiHandler
import uk.co.dalsanor.searchabledocuments.Documents
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.ui.QuestionnaireViewModelFactory
import uk.co.dalsanor.citb.cdmplanning.questionnaire.ui.argPlanId

private const val requestOpenPdf = 101
private const val argShowPdfImmediately = "showPdfImmediately"
private const val tagProgress = "send_data_progress"

/**
 * Shows the questionnaire one page at a time. Started with an int extra "planId" to edit a stored
 * plan, or without it to start a new one; with "showPdfImmediately" as well, it fetches the plan's
 * PDF and opens it.
 */
class QuestionnaireActivity : AppCompatActivity() {

    /**
     * Built from the intent extras, so the factory sees the plan id when one was passed; the other
     * view models are made without arguments.
     */
    private val viewModel: QuestionnaireViewModel by viewModels {
        QuestionnaireViewModelFactory(this, intent.extras)
    }
    /**
     * These view models are shared with the leave, submit and submit-complete dialogs; their
     * events are observed in onCreate.
     */
    private val leavePlanViewModel: LeavePlanViewModel by viewModels()
    private val submitPlanViewModel: SubmitPlanViewModel by viewModels()
    private val submitCompleteViewModel: FormSubmitCompleteViewModel by viewModels()
    private lateinit var pager: ViewPager2
    private lateinit var buttonBar: ButtonBarBinding
    /**
     * Null until the wizard model first arrives; after that it is created once and kept.
     */
    private var pagerAdapter: WizardPager2Adapter? = null
    /**
     * False only on a fresh start with showPdfImmediately. In that case the first model emission
     * starts one send-and-save for the PDF. Once true, later emissions and recreations do not
     * repeat it.
     */
    private var pdfRequested = false
    private val loginUiHandler = LoginUiHandler(this)

    /** Keeps the button bar in step when pages appear or disappear. */
    private val treeListener = object : ModelCallbacks<CdmBasePage> {
        override fun onPageDataChanged(page: CdmBasePage?) {}
        override fun onPageTreeChanged() = updateButtonBar()
    }

    /**
     * Current wizard model held by the view model. It is null until a plan is created, restored or
     * loaded, and every use below checks for that.
     */
    private val model get() = viewModel.wizardModel.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire)
        setTitle(R.string.questionnaire_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The view model is made here, before any fragment asks for it through
        // activityViewModels(), which has no factory.
        if (savedInstanceState != null) {
            // A recreated activity takes its plan state back from the saved bundle. A fresh start
            // without a plan id begins a new plan; with a plan id neither call is made here.
            viewModel.restore(savedInstanceState)
        } else if (!intent.hasExtra(argPlanId)) {
            viewModel.createNewPlan()
        }
        // Examples: a recreated activity gives true; a new start with showPdfImmediately = true
        // gives false; a new start without it gives true.
        pdfRequested = savedInstanceState != null || !intent.getBooleanExtra(argShowPdfImmediately, false)
        pager = findViewById(R.id.pager)
        buttonBar = ButtonBarBinding.bind(findViewById(R.id.buttonBarContainer))
        // Back steps one page; updateButtonBar hides this button on the first page.
        buttonBar.buttonBar1.setOnClickListener { pager.currentItem-- }
        buttonBar.buttonBar2.setOnClickListener { onNext() }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateButtonBar()
        })
        // System back goes through the same unsaved-changes check as the up arrow.
        onBackPressedDispatcher.addCallback(this) { onUserWantsToLeave() }

        // Only the first emission wires up the pager; later model values leave the existing
        // adapter and listeners in place.
        viewModel.wizardModel.observe(this) { model ->
            if (pagerAdapter == null) {
                pagerAdapter = WizardPager2Adapter(this, model).also {
                    // Both listeners are taken off the model again in onDestroy.
                    model.registerListener(it)
                    model.registerListener(treeListener)
                    pager.adapter = it
                }
                updateButtonBar()
            }
            if (!pdfRequested) {
                pdfRequested = true
                // Runs at most once per fresh start with showPdfImmediately. The result arrives
                // through downloadPdfSuccess, which opens the file and finishes.
                viewModel.sendAndSaveToStorage(userWantsToLeave = false)
            }
        }
        viewModel.planLoadError.observe(this) {
            Snackbar.make(pager, "The plan could not be loaded", Snackbar.LENGTH_LONG).show()
        }
        // Save from the leave dialog sends with userWantsToLeave = true, and the progress observer
        // turns the fulfilled send-only state into finish. Discard finishes at once.
        leavePlanViewModel.saveEvent.observe(this) { viewModel.sendAndSaveToStorage(userWantsToLeave = true) }
        leavePlanViewModel.discardEvent.observe(this) { finish() }
        submitPlanViewModel.submitEvent.observe(this) { viewModel.sendAndSaveToStorage(userWantsToLeave = false) }
        // Both actions rebuild the PDF path from the current model's job name.
        submitCompleteViewModel.downloadAndShare.observe(this) { startActivityOrNull(Documents.shareFile(this, pdfFile())) }
        submitCompleteViewModel.open.observe(this) { openPdf(pdfFile()) }

        // A null state is ignored and a fulfilled send-only state finishes the activity. An error
        // or a generated PDF closes the progress dialog. Any other state shows the progress dialog
        // under tagProgress.
        viewModel.sendDataProgress.observe(this) { state ->
            when {
                state == null -> {}
                // Only a save on leaving sends without asking for the PDF.
                state.hasFulfilledSendOnly() -> finish()
                state is ErrorSendingPlan || state.hasFulfilledGeneratePlan() -> dismissProgress()
                else -> showIfNotAlready(SendingPlanProgressDialogFragment(), supportFragmentManager, tagProgress)
            }
        }
        // The progress dialog is closed first, then the login handler receives the error. Its
        // callback shows a failure dialog whose message depends on the error type: IO, invalid
        // plan data or anything else.
        viewModel.sendPlanFailedEvent.observe(this) { e ->
            dismissProgress()
            loginUiHandler.requestUserLoginIfNeeded(e) { throwable ->
                val leaving = viewModel.sendDataProgress.value?.requestGeneratePlan == false
                showDialog(R.layout.dialog_form_send_form_failed, "send_failed", leaving, when (throwable) {
                    is IOException -> R.string.dialog_form_send_form_failed_io_message
                    is PlanDataNotValidException -> R.string.dialog_form_send_form_failed_form_issue_message
                    else -> R.string.dialog_form_send_form_failed_other_message
                })
            }
        }
        // Same pattern for a failed PDF download, except that the leaving flag passed to the
        // dialog is always false.
        viewModel.downloadPdfFail.observe(this) { e ->
            dismissProgress()
            loginUiHandler.requestUserLoginIfNeeded(e) { throwable ->
                showDialog(R.layout.dialog_form_download_pdf_failed, "download_failed", false, when (throwable) {
                    is IOException -> R.string.dialog_form_download_pdf_failed_io_message
                    is PlanDataNotValidException -> R.string.dialog_form_download_pdf_failed_form_issue_message
                    else -> R.string.dialog_form_download_pdf_failed_other_message
                })
            }
        }
        // With showPdfImmediately the PDF is opened and the activity closes. Otherwise the
        // submit-complete dialog appears, unless the user is leaving, in which case nothing is
        // shown here.
        viewModel.downloadPdfSuccess.observe(this) { (file, userWantsToLeave) ->
            when {
                intent.getBooleanExtra(argShowPdfImmediately, false) -> {
                    openPdf(file)
                    finish()
                }
                !userWantsToLeave -> showDialog(R.layout.dialog_form_submit_complete, "submit_complete")
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onUserWantsToLeave()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its plan state into the same bundle that onCreate later hands to
        // restore.
        viewModel.save(outState)
    }

    override fun onDestroy() {
        // The model lives in the view model and can outlive this activity, so the adapter and tree
        // listener are removed from it here.
        model?.let { model ->
            pagerAdapter?.let { model.unregisterListener(it) }
            model.unregisterListener(treeListener)
        }
        super.onDestroy()
    }

    private fun currentPage(): CdmQuestionModelPage? =
        model?.currentPageSequence?.getOrNull(pager.currentItem) as? CdmQuestionModelPage

    /**
     * With 5 pages, index 4 gives 4 >= 4, so it is the last page; with no model it is never the
     * last page.
     */
    private fun isLastPage() = model?.let { pager.currentItem >= it.currentPageSequence.size - 1 } ?: false

    private fun updateButtonBar() {
        // INVISIBLE rather than GONE keeps the button's space, so the other button does not shift.
        buttonBar.buttonBar1.visibility = if (pager.currentItem > 0) View.VISIBLE else View.INVISIBLE
        buttonBar.buttonBar2.setText(if (isLastPage()) R.string.submit else R.string.next)
    }

    /**
     * Next moves on from a complete page; on an incomplete one it marks what is missing. On the
     * last page it submits a complete plan, or marks what is missing and says so.
     */
    private fun onNext() {
        // Example: on the last page with one required page incomplete, that page is marked and the
        // incomplete dialog shows. On a complete last page the submit dialog shows, and its event
        // then calls sendAndSaveToStorage(false).
        val model = model ?: return
        val page = currentPage() ?: return
        when {
            // Completeness is checked over the whole model, not just the current page.
            isLastPage() && !CdmWizardJsonUiDataMapper().isComplete(model) -> {
                model.currentPageSequence.filter { it.isRequired && !it.isCompleted }
                    .forEach { markIncomplete(it as CdmQuestionModelPage) }
                showDialog(R.layout.dialog_form_incomplete, "form_incomplete")
            }
            isLastPage() -> showDialog(R.layout.dialog_form_submit, "form_submit")
            // Pages before the last only block on their own completeness; optional or completed
            // pages advance.
            page.isRequired && !page.isCompleted -> markIncomplete(page)
            else -> pager.currentItem++
        }
    }

    private fun markIncomplete(page: CdmQuestionModelPage) {
        // Setting the flag alone does not redraw; notifyDataChanged makes the page's listeners
        // show the marks.
        page.showRequiredAndIncomplete()
        page.notifyDataChanged()
    }

    /** Leaving with unsaved changes asks whether to save them; otherwise the plan just closes. */
    private fun onUserWantsToLeave() {
        // Nothing is loaded, so there is nothing to save and the activity closes at once.
        if (model == null) {
            finish()
            return
        }
        val changes = viewModel.changesDetectedSinceLastSave()
        // One-shot observer that removes itself on the first value, so the answer is acted on once
        // even if the LiveData emits again.
        changes.observe(this, object : Observer<Boolean> {
            override fun onChanged(changed: Boolean?) {
                changes.removeObserver(this)
                if (changed == true) showDialog(R.layout.dialog_leave_plan, "leave_plan") else finish()
            }
        })
    }

    /**
     * The tag names the dialog in the fragment manager; leaving and message are passed to the
     * dialog unchanged.
     */
    private fun showDialog(@LayoutRes layout: Int, tag: String, leaving: Boolean = false, @StringRes message: Int = 0) =
        showIfNotAlready(QuestionnaireDialogFragment.newInstance(layout, leaving, message), supportFragmentManager, tag)

    private fun dismissProgress() = supportFragmentManager.findFragmentByTag(tagProgress).dismissSafely()

    /**
     * Needs a loaded model, since the !! throws when there is none. The path depends on the job
     * name at the time of the call.
     */
    private fun pdfFile() = getPdfFile(CdmWizardJsonUiDataMapper().toJson(model!!), this)

    private fun openPdf(file: File) = startActivityOrNull(Documents.openPdfOrDownloadViewer(this, file, true))

    /**
     * A null intent means there is nothing to launch, so the start is skipped.
     */
    private fun startActivityOrNull(intent: Intent?) {
        intent?.let { startActivity(it) }
    }
}

/**
 * Compares with equals, so setting an equal value causes no new dispatch to observers.
 */
fun <T> MutableLiveData<T>.setValueIfNotEqual(arg: T) {
    if (value != arg) {
        value = arg
    }
}

/**
 * Emits a pair only when both sources hold non-null values, and never repeats an equal pair.
 * Example: f1 = 1 and f2 = null give nothing; setting f2 to "a" gives (1, "a"); setting f1 to null
 * afterwards keeps (1, "a"). When the result gets its first observer, the sources deliver their
 * current values again, and setValueIfNotEqual drops the duplicate pair.
 */
fun <T1, T2> combineTupleSkipNullNotNull(
    f1: LiveData<T1>,
    f2: LiveData<T2>
): LiveData<Pair<T1, T2>> {
    val data = MediatorLiveData<Pair<T1, T2>>()
    f1.value.let { val1 ->
        f2.value.let { val2 ->
            if (val1 != null && val2 != null) {
                data.setValueIfNotEqual(Pair(val1, val2))
            }
        }
    }
    data.addSource(f1) { newVal1 ->
        f2.value.let { val2 ->
            if (newVal1 != null && val2 != null) {
                data.setValueIfNotEqual(Pair(newVal1, val2))
            }
        }
    }
    data.addSource(f2) { newVal2 ->
        f1.value.let { val1 ->
            if (val1 != null && newVal2 != null) {
                data.setValueIfNotEqual(Pair(val1, newVal2))
            }
        }
    }
    return data
}

/**
 * Three-source form of the same rule: it emits only when all three values are non-null, and pairs
 * each change with the other two current values.
 */
fun <T1, T2, T3> combineTupleSkipNullNotNull(
    f1: LiveData<T1>,
    f2: LiveData<T2>,
    f3: LiveData<T3>
): LiveData<Triple<T1, T2, T3>> {
    val data = MediatorLiveData<Triple<T1, T2, T3>>()
    f1.value.let { val1 ->
        f2.value.let { val2 ->
            f3.value.let { val3 ->
                if (val1 != null && val2 != null && val3 != null) {
                    data.setValueIfNotEqual(Triple(val1, val2, val3))
                }
            }
        }
    }
    data.addSource(f1) { newVal1 ->
        f2.value.let { val2 ->
            f3.value.let { val3 ->
                if (newVal1 != null && val2 != null && val3 != null) {
                    data.setValueIfNotEqual(Triple(newVal1, val2, val3))
                }
            }
        }
    }
    data.addSource(f2) { newVal2 ->
        f1.value.let { val1 ->
            f3.value.let { val3 ->
                if (val1 != null && newVal2 != null && val3 != null) {
                    data.setValueIfNotEqual(Triple(val1, newVal2, val3))
                }
            }
        }
    }
    data.addSource(f3) { newVal3 ->
        f1.value.let { val1 ->
            f2.value.let { val2 ->
                if (val1 != null && val2 != null && newVal3 != null) {
                    data.setValueIfNotEqual(Triple(val1, val2, newVal3))
                }
            }
        }
    }
    return data
}

/**
 * Send-only means sending was asked for without a PDF, for example SentPlan(requestGeneratePlan =
 * false, ...).
 */
internal fun SendPlanState.hasRequestedSendOnly() = requestSendPlan && !requestGeneratePlan

/**
 * True once a send-only request has been sent; the activity finishes on it.
 */
fun SendPlanState.hasFulfilledSendOnly() = hasRequestedSendOnly() && sentPlan

/**
 * SentAndGeneratedPlan gives true; any send-only state gives false whatever its other flags.
 */
fun SendPlanState.hasFulfilledGeneratePlan() = !hasRequestedSendOnly() && requestGeneratePlan && generatedPlan

fun getPdfFile(jsonObj: Questionnaire, context: Context): File {
   // Reads the plans directory from the App instance, so the application context must be App.
   return getPdfFile(jsonObj, (context.applicationContext as App).plansDir)
}

fun getPdfFile(jsonObj: Questionnaire, plansDir: File): File {
    val jobName = jsonObj.jobName
    val jobPdfName = getPdfFilename(jobName)
    return File(plansDir, jobPdfName)
}

/**
 * Example: the job name Roof repairs gives "CDM Plan - Roof repairs.pdf"; the name is inserted
 * unchanged.
 */
fun getPdfFilename(jobName: String) = "CDM Plan - $jobName.pdf"
