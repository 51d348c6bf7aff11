/*
 * Shows a dialog for entering one date answer in a questionnaire. The answer is either a plain
 * date or a "date other" entry that also needs a description. The factory methods pack the
 * question id, the answer id and the mode flags into the arguments. onViewCreated fills the
 * widgets from the activity's wizard model. Each user action is published through the
 * activity-scoped DateOtherViewModel as a pair keyed by the answer id, and the OK button gathers
 * the date, the description and the unknown flag into one result.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import java.time.LocalDate
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

class DateDialogFrament : DialogFragment(R.layout.dialog_add_date_other) {

    /**
     * Both view models are activity-scoped, so values set here outlive the dialog and reach
     * observers in the activity or in its other fragments.
     */
    val questionnaireViewModel by activityViewModels<QuestionnaireViewModel>()
    val viewModel by activityViewModels<DateOtherViewModel>()

    companion object {
        private const val argQuestionId = "questionId"
        private const val argAnswerId = "answerId"
        private const val argEditMode = "editMode"
        private const val argDateOtherMode = "dateOtherMode"


        fun newInstanceOtherAdd(question: Question, answer: Answer): DateDialogFrament {
            return DateDialogFrament().apply {
                val bundle = Bundle()
                bundle.putString(argQuestionId, question.questionID)
                bundle.putString(argAnswerId, answer.answerID)
                bundle.putBoolean(argDateOtherMode, true)
                arguments = bundle
            }
        }

        // Only this factory sets both flags, and that combination is the only case in which the
        // delete button is shown.
        fun newInstanceOtherEdit(question: Question, answer: Answer): DateDialogFrament {
            return DateDialogFrament().apply {
                val bundle = Bundle()
                bundle.putString(argQuestionId, question.questionID)
                bundle.putString(argAnswerId, answer.answerID)
                bundle.putBoolean(argDateOtherMode, true)
                bundle.putBoolean(argEditMode, true)
                arguments = bundle
            }
        }

        // No edit flag is stored, so getBoolean(argEditMode) reads false, but prefilling still
        // happens when the answer type is date.
        fun newInstanceNormalAdd(question: Question, answer: Answer): DateDialogFrament {
            return DateDialogFrament().apply {
                val bundle = Bundle()
                bundle.putString(argQuestionId, question.questionID)
                bundle.putString(argAnswerId, answer.answerID)
                bundle.putBoolean(argDateOtherMode, false)
                arguments = bundle
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = view.findViewById<DatePicker>(R.id.datePicker)
        val descriptionText = view.findViewById<EditText>(R.id.dateOtherDescription)
        val tickBox = view.findViewById<CheckBox>(R.id.tickBox)
        val editMode = requireArguments().getBoolean(argEditMode)
        val deleteButton = view.findViewById<ImageButton>(R.id.buttonDelete)
        // Every factory stores the answer id, so this assertion holds for any dialog built through
        // them.
        val answerId = requireArguments().getString(argAnswerId)!!

        // prefill the saved values when editing or for plain date answers
        if (savedInstanceState == null) {
            // This runs only on first creation, so restored widget state is not overwritten.
            // Delivery waits until the view lifecycle starts, which is after the listeners below
            // are set. A tickBox change made here therefore also passes through its listener into
            // viewModel.unknown and greys out the picker.
            questionnaireViewModel.wizardModel.observe(viewLifecycleOwner) { model ->
                val questionId = requireArguments().getString(argQuestionId)
                // first throws if no page holds the question or no answer matches the id.
                val page = model.data.pages.first { it.questions.any { it.questionID == questionId } }
                val question = page.questions.first { it.questionID == questionId }
                val answer = question.answers.first { it.answerID == answerId }
                val editable = editMode || answer.answerType.equals("date", true)
                if (editable) {
                    // Stored data is found by the page's position in pages, so fullPageSequence
                    // must keep the same order.
                    val position = model.data.pages.indexOf(page)
                    val pageData = model.fullPageSequence[position]

                    var dateUnknown = pageData.data.getBoolean(answerId + "_date_unknown")
                    val dateName = pageData.data.getString(answerId + "_date_name")
                    // Slashes become dashes to give the ISO form that LocalDate.parse expects, so
                    // "yyyy/MM/dd" becomes "yyyy-MM-dd". An absent value leaves the picker
                    // unchanged.
                    var dateValue = pageData.data.getString(answerId)?.replace("/", "-")?.let { LocalDate.parse(it) }
                    // DatePicker months are zero-based, so March (monthValue 3) is passed in as 2.
                    dateValue?.let { picker.updateDate(it.year, it.monthValue - 1, it.dayOfMonth) }
                    if (dateName != null) {
                        descriptionText.setText(dateName)
                    }
                    tickBox.isChecked = dateUnknown
                }
            }
        }

        // The delete button is visible only when editing a date-other answer.
        deleteButton.visibility = if (editMode && requireArguments().getBoolean(argDateOtherMode)) View.VISIBLE else View.GONE
        picker.setOnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            if (monthOfYear >= 0) {
                // This converts back to one-based months, so picker month 2 is stored as March.
                viewModel.date.value = answerId to LocalDate.of(year, monthOfYear + 1, dayOfMonth)
            }
        }

        val dateOtherMode = requireArguments().getBoolean(argDateOtherMode)
        descriptionText.isVisible = dateOtherMode
        view.findViewById<Button>(R.id.buttonPositive).setOnClickListener {
            if (dateOtherMode) {
                if (descriptionText.text.isNotBlank()) {
                    descriptionText.error = null
                } else {
                    descriptionText.error = "Description is required"
                    return@setOnClickListener
                }
            } else {
                descriptionText.error = null
            }
            //in case the date changed listener was not called
            val month = picker.month + 1
            if (month > 0) {
                viewModel.date.value = answerId to LocalDate.of(picker.year, month, picker.dayOfMonth)
            }

            val description = if (dateOtherMode) descriptionText.text.toString() else null
            // If the tick box was never touched for this answer, the result treats unknown as false.
            val unknown = viewModel.unknown.value?.takeIf { it.first == answerId }?.second ?: false
            // The result pairs the answer id with the date, the description (null in plain mode)
            // and the unknown flag. dismissAllowingStateLoss closes the dialog even after state
            // has been saved.
            viewModel.result.value = answerId to Triple(viewModel.date.value?.second, description, unknown)
            dismissAllowingStateLoss()
        }

        tickBox.setOnCheckedChangeListener { _, checked ->
            viewModel.unknown.value = answerId to checked
        }

        // Only updates for this answer disable and half-fade the picker, so shared values
        // belonging to other answers are ignored.
        viewModel.unknown.observe(viewLifecycleOwner) { (id, unknown) ->
            if (id == answerId) {
                picker.isEnabled = !unknown
                picker.alpha = if (unknown) 0.5f else 1f
            }
        }

        view.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }

        deleteButton.setOnClickListener {
            // deleteDate fires the delete event and resets this answer's shared date, unknown flag
            // and description before the dialog closes.
            viewModel.deleteDate(answerId)
            dismissAllowingStateLoss()
        }
    }
}
