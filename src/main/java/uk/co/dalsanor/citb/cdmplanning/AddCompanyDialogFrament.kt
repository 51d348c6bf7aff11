/*
 * Shows a dialog where the user enters a company name and address for one questionnaire answer,
 * either as a new entry or as an edit of a stored one. The factories pack the question id, answer
 * id and edit flag into the arguments, and onViewCreated reads them back. In edit mode it fills
 * the fields from the wizard model's page data, keyed by answer id, and offers a delete icon. On
 * confirm it checks the required fields and posts the result to the activity-scoped
 * CompanyViewModel, which outlives the dialog.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.TextInputLayout.END_ICON_CUSTOM
import com.google.android.material.textfield.TextInputLayout.END_ICON_NONE
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

class AddCompanyDialogFrament : DialogFragment(R.layout.dialog_add_company) {

    companion object {
        private const val argQuestionId = "questionId"
        private const val argAnswerId = "answerId"
        private const val argEditMode = "editMode"

        /**
         * Leaves the edit flag out, so getBoolean reads false and the dialog opens empty with no
         * delete icon.
         */
        fun newInstance(question: Question, answer: Answer): AddCompanyDialogFrament {
            val fragment = AddCompanyDialogFrament()
            val args = Bundle()
            args.putString(argQuestionId, question.questionID)
            args.putString(argAnswerId, answer.answerID)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets the edit flag, which turns on prefilling from stored answers and the delete end
         * icon.
         */
        fun newInstanceEdit(question: Question, answer: Answer): AddCompanyDialogFrament {
            val fragment = AddCompanyDialogFrament()
            val args = Bundle()
            args.putString(argQuestionId, question.questionID)
            args.putString(argAnswerId, answer.answerID)
            args.putBoolean(argEditMode, true)
            fragment.arguments = args
            return fragment
        }
    }

    val viewModel: CompanyViewModel by activityViewModels()
    val questionnaireViewModel: QuestionnaireViewModel by activityViewModels()
    /**
     * Assigned in onViewCreated, so the address getters below throw if read before then.
     */
    private lateinit var addressHelper: AddressViewHolderHelper

    val addressLine1View: EditText get() = addressHelper.line1
    val addressLine2View: EditText get() = addressHelper.line2
    val addressLocalityView: EditText get() = addressHelper.locality
    val addressProvinceView: EditText get() = addressHelper.province
    val addressPostcodeView: EditText get() = addressHelper.postcode
    val addressCountryView: EditText get() = addressHelper.country

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both factories put this key, so a dialog created without them fails here.
        val answerId = requireArguments().getString(argAnswerId)!!
        val editMode = requireArguments().getBoolean(argEditMode)

        val companyNameView = view.findViewById<EditText>(R.id.organisationName)
        addressHelper = AddressViewHolderHelper(view)

        companyNameView.addTextChangedListener(LimitingTextWatcher(100))

        // Prefills only on first creation, so text restored after recreation is not overwritten by
        // stored values.
        if (savedInstanceState == null && editMode) {
            val questionId = requireArguments().getString(argQuestionId)
            // Runs for each value the wizard model emits while the view is alive, and sets the
            // fields again each time.
            questionnaireViewModel.wizardModel.observe(viewLifecycleOwner) { model ->
                val page = model.data.pages.firstOrNull {
                    it.questions.any { q -> q.questionID == questionId }
                }
                // Pages and fullPageSequence are matched by index: the page holding the question
                // picks the entry that carries the saved data.
                val pageIndex = model.data.pages.indexOf(page)
                val completePage = model.fullPageSequence[pageIndex]
                // Keys are the answer id plus a suffix, e.g. answer "a1" gives "a1_company_name".
                val name = completePage.data.getString("${answerId}_company_name")
                val line1 = completePage.data.getString("${answerId}_company_addressLine1")
                val line2 = completePage.data.getString("${answerId}_company_addressLine2")
                val locality = completePage.data.getString("${answerId}_company_addressLocality")
                val province = completePage.data.getString("${answerId}_company_addressProvince")
                val postcode = completePage.data.getString("${answerId}_company_addressPostcode")
                val country = completePage.data.getString("${answerId}_company_addressCountry")
                // A missing key leaves its field as it is rather than clearing it.
                if (name != null) companyNameView.setText(name)
                if (line1 != null) (view.findViewById(R.id.addressLine1) as TextView).text = line1
                if (line2 != null) (view.findViewById(R.id.addressLine2) as TextView).text = line2
                if (locality != null) (view.findViewById(R.id.addressLocality) as TextView).text = locality
                if (province != null) (view.findViewById(R.id.addressProvince) as TextView).text = province
                if (postcode != null) (view.findViewById(R.id.addressPostcode) as TextView).text = postcode
                if (country != null) (view.findViewById(R.id.addressCountry) as TextView).text = country
            }
        }

        val organisationNameContainer = view.findViewById<TextInputLayout>(R.id.organisationNameContainer)
        // Outside edit mode the icon is hidden, so the drawable and listener set below have no
        // visible effect.
        organisationNameContainer.endIconMode = if (editMode) END_ICON_CUSTOM else END_ICON_NONE
        organisationNameContainer.endIconDrawable = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ic_profile_delete
        )
        organisationNameContainer.setEndIconOnClickListener {
            // Deletes by answer id only; nothing is posted to result on this path.
            viewModel.deleteCompany(answerId)
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.buttonPositive).setOnClickListener {
            // Clears old errors first, so only the field that fails this time shows a message.
            organisationNameContainer.error = null
            view.findViewById<TextInputLayout>(R.id.addressLocalityContainer).error = null
            view.findViewById<TextInputLayout>(R.id.addressPostcodeContainer).error = null
            view.findViewById<TextInputLayout>(R.id.addressLine1Container).error = null
            if (companyNameView.text.isBlank()) {
                organisationNameContainer.error = "Company name is required"
                return@setOnClickListener
            }
            if (addressLine1View.text.isBlank()) {
                view.findViewById<TextInputLayout>(R.id.addressLine1Container).error = "First line is required"
                return@setOnClickListener
            }
            if (addressLocalityView.text.isBlank()) {
                view.findViewById<TextInputLayout>(R.id.addressLocalityContainer).error = "City or town is required"
                return@setOnClickListener
            }
            if (addressPostcodeView.text.isBlank()) {
                view.findViewById<TextInputLayout>(R.id.addressPostcodeContainer).error = "Postcode is required"
                return@setOnClickListener
            }
            val companyName = companyNameView.text.toString()

            // Optional fields left blank become empty strings, not nulls.
            val address = Address(
                line1 = addressLine1View.text.toString(),
                line2 = addressLine2View.text.toString(),
                locality = addressLocalityView.text.toString(),
                province = addressProvinceView.text.toString(),
                postcode = addressPostcodeView.text.toString(),
                country = addressCountryView.text.toString()
            )

            // Sends the answer id with the name and address, so the receiver knows which answer
            // this company belongs to.
            viewModel.result.value = Pair(answerId, Pair(companyName, address))
            dismissAllowingStateLoss()
        }
        // Cancel closes without posting a result or changing stored data.
        view.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
