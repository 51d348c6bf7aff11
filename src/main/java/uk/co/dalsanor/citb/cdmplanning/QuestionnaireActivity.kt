package uk.co.dalsanor.citb.cdmplanning

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.jobName
import uk.co.dalsanor.citb.cdmplanning.questionnaire.ui.QuestionnaireViewModelFactory
import uk.co.dalsanor.citb.cdmplanning.questionnaire.ui.argPlanId

private const val requestOpenPdf = 101

/**
 * Shows the questionnaire one page at a time. Started with an int extra "planId" to edit a stored
 * plan, or without it to start a new one.
 */
class QuestionnaireActivity : AppCompatActivity() {

    private val viewModel: QuestionnaireViewModel by viewModels {
        QuestionnaireViewModelFactory(this, intent.extras)
    }
    private var pagerAdapter: WizardPager2Adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questionnaire)
        setTitle(R.string.questionnaire_title)
        // The view model is made here, before any fragment asks for it through
        // activityViewModels(), which has no factory.
        if (savedInstanceState != null) {
            viewModel.restore(savedInstanceState)
        } else if (!intent.hasExtra(argPlanId)) {
            viewModel.createNewPlan()
        }
        val pager = findViewById<ViewPager2>(R.id.pager)
        viewModel.wizardModel.observe(this) { model ->
            pagerAdapter = WizardPager2Adapter(this, model).also {
                model.registerListener(it)
                pager.adapter = it
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.save(outState)
    }

    override fun onDestroy() {
        pagerAdapter?.let { viewModel.wizardModel.value?.unregisterListener(it) }
        super.onDestroy()
    }
}

/**
 * Skips the assignment when the value is equal, so observers are not notified again with the same
 * value.
 */
fun <T> MutableLiveData<T>.setValueIfNotEqual(arg: T) {
    if (value != arg) {
        value = arg
    }
}

/**
 * Emits a Pair only once both sources hold non-null values. A later null from either source keeps
 * the last pair rather than clearing it.
 */
fun <T1, T2> combineTupleSkipNullNotNull(
    f1: LiveData<T1>,
    f2: LiveData<T2>
): LiveData<Pair<T1, T2>> {
    val data = MediatorLiveData<Pair<T1, T2>>()
    // Seeds from the current values, so the result holds a value before any source dispatches.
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
 * Same rules as the two-source version: all three values must be non-null.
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
 * Send-only means a send was requested without generating the plan.
 */
internal fun SendPlanState.hasRequestedSendOnly() = requestSendPlan && !requestGeneratePlan

fun SendPlanState.hasFulfilledSendOnly() = hasRequestedSendOnly() && sentPlan

/**
 * Requires generation to be both requested and done. A SentPlan with requestGeneratePlan = true is
 * not yet fulfilled because generatedPlan is false.
 */
fun SendPlanState.hasFulfilledGeneratePlan() = !hasRequestedSendOnly() && requestGeneratePlan && generatedPlan

fun getPdfFile(jsonObj: Questionnaire, context: Context): File {
   // Throws ClassCastException unless the application class is App.
   return getPdfFile(jsonObj, (context.applicationContext as App).plansDir)
}

fun getPdfFile(jsonObj: Questionnaire, plansDir: File): File {
    val jobName = jsonObj.jobName
    val jobPdfName = getPdfFilename(jobName)
    return File(plansDir, jobPdfName)
}

/**
 * For example, job "Loft" gives "CDM Plan - Loft.pdf".
 */
fun getPdfFilename(jobName: String) = "CDM Plan - $jobName.pdf"
