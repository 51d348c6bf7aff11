/*
 * Converts questionnaire answers in both directions between a Questionnaire model and the Bundle
 * that each wizard page keeps for its form fields. toJson walks the JSON pages, finds the matching
 * UI page by key and rewrites each answer's userData slots from that page's Bundle. fromJson walks
 * the wizard's full page sequence and writes the stored userData values back into each page's
 * Bundle, then tells each page its data changed. Both directions build the same Bundle keys from
 * the answer ID and an answerType-specific suffix, so a key changed on one side must be changed on
 * the other. Address values are stored as the text that Address.toString produces and are read
 * back with Address.fromString, so the two must stay compatible.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.os.Bundle

import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.concurrent.CopyOnWriteArrayList

import timber.log.Timber

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire

/**
 * Holds no fields, so one instance can serve any number of wizard models and keeps no state
 * between calls.
 */
class CdmWizardJsonUiDataMapper {
    /**
     * Builds a new Questionnaire rather than changing wizardModel.data, so the model's
     * questionnaire keeps its earlier answers until the caller stores the result.
     */
    fun toJson(
        wizardModel: CdmQuestionnaireWizardModel
    ) : Questionnaire {
        // Only pages in the current sequence supply answers; pages outside it keep whatever
        // answers the JSON already holds.
        val currentPageSequence = wizardModel.currentPageSequence
        val questionnaire = wizardModel.data
        // Incompleteness is only logged here and does not stop the export; a half-filled plan
        // still produces a Questionnaire.
        if (!isComplete(wizardModel)) {
            wizardModel.let {
                it.fullPageSequence.filter { page->
                    page.isRequired && !page.isCompleted
                }.let { Timber.d("incomplete: $it") }
            }
        }

        // Page order comes from the JSON, not from the wizard, and the result carries over the
        // source versionNumber unchanged.
        return questionnaire.pages.map { jsonPage ->
            val uiPage = currentPageSequence.find { uiPage ->
                uiPage.key==jsonPage.pageID
            }
            // A JSON page with no matching UI page is returned untouched, answers included.
            if (uiPage==null) {
                Timber.w("Could not find page for ${jsonPage.pageID} in ${currentPageSequence}")
                jsonPage
            } else {
                // Question and answer lists are rebuilt with copy, so the input answers are never
                // mutated.
                val newQuestions = jsonPage.questions.map { question->
                    question.copy(
                        answers = question.answers.map { answer ->
                            convertUiDataToJsonAnswer(answer, uiPage)
                        }
                    )
                }
                jsonPage.copy(
                    questions = newQuestions
                )
            }
        }.let { Questionnaire(it, questionnaire.versionNumber) }
    }

    /**
     * all stops at the first failing page, so only the first incomplete required page is logged.
     * An empty current sequence counts as complete.
     */
    fun isComplete(wizardModel: CdmQuestionnaireWizardModel): Boolean {
        return wizardModel.currentPageSequence.all {
            if (it.isRequired && !it.isCompleted) {
                Timber.w("plan not complete at page ${it.key}")
                false
            } else {
                true
            }
        }
    }

    /**
     * Branches are tested in order and the first match wins. The exact "editboxAddress" and
     * "editboxCompany" checks must stay ahead of the "editbox" prefix check. A branch that matches
     * but does not return falls through to the final return and leaves the answer unchanged.
     */
    private fun convertUiDataToJsonAnswer(answer: Answer, uiPage: CdmBasePage) : Answer {
        when {
            // Keys are built from the answer ID plus a field suffix. For answerID "a1" the first
            // line is read from "a1_addressLine1".
            answer.answerType.equals("editboxAddress", true) -> {
                val data = uiPage.data
                val addressLine1 = data.getString("${answer.answerID}_addressLine1")
                val addressLine2 = data.getString("${answer.answerID}_addressLine2")
                val addressLocality = data.getString("${answer.answerID}_addressLocality")
                val addressProvince = data.getString("${answer.answerID}_addressProvince")
                val addressPostcode = data.getString("${answer.answerID}_addressPostcode")
                val addressCountry = data.getString("${answer.answerID}_addressCountry")
                // The address is stored even when every field is null or blank, unlike the "other"
                // branch, which checks isEmpty first.
                val address = Address(
                    addressLine1?.trim(),
                    addressLine2?.trim(),
                    addressLocality?.trim(),
                    addressProvince?.trim(),
                    addressPostcode?.trim(),
                    addressCountry?.trim()
                )
                return answer.copy(
                    userData1 = address.toString(),
                    userDataType1 = "address"
                )
            }
            // With a blank company name, the address fields are ignored and the answer is returned
            // unchanged through the final return. The company does not fall through to the plain
            // editbox branch.
            answer.answerType.equals("editboxCompany", true) -> {
                val companyName = uiPage.data.getString("${answer.answerID}_company_name")
                if (!companyName.isNullOrBlank()) {
                    val dataBundle = uiPage.data
                    val addressLine1 = dataBundle.getString("${answer.answerID}_company_addressLine1")
                    val addressLine2 = dataBundle.getString("${answer.answerID}_company_addressLine2")
                    val addressLocality = dataBundle.getString("${answer.answerID}_company_addressLocality")
                    val addressProvince = dataBundle.getString("${answer.answerID}_company_addressProvince")
                    val addressPostcode = dataBundle.getString("${answer.answerID}_company_addressPostcode")
                    val addressCountry = dataBundle.getString("${answer.answerID}_company_addressCountry")
                    val address = Address(
                        addressLine1,
                        addressLine2,
                        addressLocality,
                        addressProvince,
                        addressPostcode,
                        addressCountry
                    )
                    return answer.copy(
                        userData1 = companyName.trim(),
                        userDataType1 = "text",
                        userData2 = address.toString(),
                        userDataType2 = "address"
                    )
                }
            }
            // Blank or missing text leaves the answer as it was, so earlier userData1 is kept
            // rather than cleared.
            answer.answerType.startsWith("editbox", true) -> {
                val data = uiPage.data.getString(answer.answerID)?.trim()
                if (!data.isNullOrBlank()) {
                    return answer.copy(
                        userData1 = data,
                        userDataType1 = "text"
                    )
                }
            }
            // A missing Bundle entry reads as false and is written as "0", so every tickbox answer
            // always gets a value.
            answer.answerType.startsWith("tickbox", true) -> {
                val value = uiPage.data.getBoolean(answer.answerID, false)
                val innerAnswer = answer.copy(
                    userData1 = if (value) {
                        "1"
                    } else {
                        "0"
                    },
                    userDataType1 = "bool"
                )
                // Only a ticked box records requiresID in slot 2. An unticked box, or one with an
                // empty requiresID, keeps its previous userData2.
                if (value && innerAnswer.requiresID.isNotEmpty()) {
                    return innerAnswer.copy(
                        userData2 = innerAnswer.requiresID,
                        userDataType2 = "ID"
                    )
                }
                return innerAnswer
            }
            // The checked flag goes to slot 1. Slot 2 holds either free text or an address, and
            // text wins when both are present.
            answer.answerType.startsWith("other", true) -> {
                val value = uiPage.data.getBoolean("${answer.answerID}_other_checked", false)
                val innerAnswer = answer.copy(
                    userData1 = if (value) {
                        "1"
                    } else {
                        "0"
                    },
                    userDataType1 = "bool"
                )
                val otherText = uiPage.data.getString("${answer.answerID}_other_text")?.trim()
                val otherAddress = Address(
                    uiPage.data.getString("${answer.answerID}_other_addressLine1")?.trim(),
                    uiPage.data.getString("${answer.answerID}_other_addressLine2")?.trim(),
                    uiPage.data.getString("${answer.answerID}_other_addressLocality")?.trim(),
                    uiPage.data.getString("${answer.answerID}_other_addressProvince")?.trim(),
                    uiPage.data.getString("${answer.answerID}_other_addressPostcode")?.trim(),
                    uiPage.data.getString("${answer.answerID}_other_addressCountry")?.trim()
                )
                // The text (or the address of the address form) is kept only when the box is
                // ticked; unticked text is dropped.
                if (value && !otherText.isNullOrBlank()) {
                    return innerAnswer.copy(
                        userData2 = otherText,
                        userDataType2 = "text"
                    )
                } else if (value && !otherAddress.isEmpty()) {
                    return innerAnswer.copy(
                        userData2 = otherAddress.toString(),
                        userDataType2 = "address"
                    )
                } else {
                    return innerAnswer
                }
            }
            // Returns early only for the unknown flag or a date that parses. A missing string or a
            // failed parse reaches the final return with the answer unchanged.
            answer.answerType.equals("date", true) -> {
                val dateString = uiPage.data.getString(answer.answerID)
                try {
                    // The unknown flag overrides any date text that is also in the Bundle.
                    // getBoolean without a default reads a missing key as false.
                    if (uiPage.data.getBoolean("${answer.answerID}_date_unknown")) {
                        return answer.copy(
                            userData1 = "unknown",
                            userDataType1 = "text"
                        )
                    } else if (dateString!=null) {
                        // Only validates the format; the original text is stored
                        DateTimeFormatter.ISO_DATE.parse(dateString)
                        return answer.copy(
                            userData1 = dateString,
                            userDataType1 = "date"
                        )
                    }
                } catch (e: DateTimeParseException) {
                    // A bad date is logged and swallowed, so the user's invalid text is never
                    // written into the answer.
                    Timber.w(e, "Could not parse date for ${answer.answerID} with text: $dateString")
                }
            }
            // The name (slot 1) and the date (slot 2) are handled independently, so either can be
            // saved without the other.
            answer.answerType.equals("dateOther", true) -> {
                val dateString = uiPage.data.getString(answer.answerID)
                val dateName = uiPage.data.getString("${answer.answerID}_date_name")?.trim()
                var innerAnswer = answer
                if (!dateName.isNullOrBlank()) {
                    innerAnswer = innerAnswer.copy(
                        userData1 = dateName,
                        userDataType1 = "text"
                    )
                }
                // As in the "date" branch, unknown takes priority over date text.
                val dateUnknown = uiPage.data.getBoolean("${answer.answerID}_date_unknown")
                if (dateUnknown) {
                    innerAnswer = innerAnswer.copy(
                        userData2 = "unknown",
                        userDataType2 = "text"
                    )
                } else if (!dateString.isNullOrBlank()) {
                    // If parsing fails, slot 2 keeps its earlier value while any name set above is
                    // still returned.
                    try {
                        DateTimeFormatter.ISO_DATE.parse(dateString)
                        innerAnswer = innerAnswer.copy(
                            userData2 = dateString,
                            userDataType2 = "date"
                        )
                    } catch (e: DateTimeParseException) {
                        Timber.w(e, "Could not parse date for ${innerAnswer.answerID} with text: $dateString")
                    }
                }
                return innerAnswer
            }
            else -> {
                return answer
            }
        }
        // Reached when a matched branch declines to write, for example a blank editbox or a blank
        // company name.
        return answer
    }

    /**
     * Page position is the link between the two structures: the page at index pageIdx in
     * fullPageSequence is filled from jsonToLoad.pages at the same index. Questions and answers
     * are matched the same way by position within the UI page's own model, so the JSON must have
     * at least as many pages, questions and answers in the same order.
     */
    fun fromJson(jsonToLoad: Questionnaire, wizardModel: CdmQuestionnaireWizardModel) {
        // Iterates over a snapshot copy, so changes made to fullPageSequence while pages are
        // notified do not disturb this loop.
        CopyOnWriteArrayList(wizardModel.fullPageSequence).forEachIndexed { pageIdx, uiPage ->
            val emptyPage = uiPage.data
            // Every page in the full sequence must be a CdmQuestionModelPage, or this cast throws
            // and the load stops part-way.
            val questionPage = uiPage as CdmQuestionModelPage
            questionPage.page.questions.forEachIndexed { questionIdx, question ->
                question.answers.forEachIndexed { answerIdx, answer ->
                    convertJsonToUiData(
                        emptyPage,
                        jsonToLoad,
                        pageIdx,
                        questionIdx,
                        answerIdx,
                        answer
                    )
                }
            }
            // Sent once per page after all of its answers are written, not once per answer.
            questionPage.notifyDataChanged()
        }
    }

    /**
     * Writes into the page's existing Bundle without clearing it first. Fields with no stored
     * value keep whatever the Bundle already held.
     */
    private fun convertJsonToUiData(
        bundle: Bundle,
        jsonToLoad: Questionnaire,
        pageIdx: Int,
        questionIdx: Int,
        answerIdx: Int,
        answer: Answer
    ) {
        // The UI answer supplies the type and ID, and the JSON answer at the same position
        // supplies the values. The answer IDs of the two are never compared.
        val answerFromJson =
            jsonToLoad.pages[pageIdx].questions[questionIdx].answers[answerIdx]
        // As in convertUiDataToJsonAnswer, the exact editbox types must stay ahead of the
        // "editbox" prefix branch.
        when {
            answer.answerType.equals("editboxAddress", true) -> {
                val address =
                    Address.fromString(answerFromJson.userData1)
                // An address that parses as empty writes no keys, so the form fields stay as they
                // were.
                if (!address.isEmpty()) {
                    bundle.putString(
                        "${answer.answerID}_addressLine1",
                        address.line1?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_addressLine2",
                        address.line2?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_addressLocality",
                        address.locality?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_addressProvince",
                        address.province?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_addressPostcode",
                        address.postcode?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_addressCountry",
                        address.country?.trim()
                    )
                }
            }
            // The company name and the company address are restored independently, even though
            // saving drops the address when the name is blank.
            answer.answerType.equals("editboxCompany", true) -> {
                if (!answerFromJson.userData1?.isBlank()!!) {
                    bundle.putString(
                        "${answer.answerID}_company_name",
                        answerFromJson.userData1.trim()
                    )
                }
                val address = Address.fromString(answerFromJson.userData2)
                if (!address.isEmpty()) {
                    bundle.putString(
                        "${answer.answerID}_company_addressLine1",
                        address.line1?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_company_addressLine2",
                        address.line2?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_company_addressLocality",
                        address.locality?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_company_addressProvince",
                        address.province?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_company_addressPostcode",
                        address.postcode?.trim()
                    )
                    bundle.putString(
                        "${answer.answerID}_company_addressCountry",
                        address.country?.trim()
                    )
                }
            }
            // Text is trimmed on load as on save, so trimming both ways gives the same value.
            answer.answerType.startsWith("editbox", true) -> {
                if (!answerFromJson.userData1.isNullOrBlank()) {
                    bundle.putString(answer.answerID, answerFromJson.userData1.trim())
                }
            }
            // Only the exact strings "1" and "0" set the box; any other value is ignored. The
            // requiresID that saving writes into userData2 is not read back.
            answer.answerType.startsWith("tickbox", true) -> {
                if (!answerFromJson.userData1.isNullOrBlank()) {
                    if (answerFromJson.userData1 == "1") {
                        bundle.putBoolean(answer.answerID, true)
                    } else if (answerFromJson.userData1 == "0") {
                        bundle.putBoolean(answer.answerID, false)
                    }
                }
            }
            // "unknown" sets only the flag and leaves the date field empty. Any other text is put
            // back without being parsed again.
            answer.answerType.equals("date", true) -> {
                if (!answerFromJson.userData1.isNullOrBlank()) {
                    if (answerFromJson.userData1 == "unknown") {
                        bundle.putBoolean("${answer.answerID}_date_unknown", true)
                    } else {
                        bundle.putString(answer.answerID, answerFromJson.userData1)
                    }
                }
            }
            // The comparison with "unknown" ignores case here, while the "date" branch compares
            // exactly.
            answer.answerType.equals("dateOther", true) -> {
                if (answerFromJson.userData2.equals("unknown",true)) {
                    bundle.putBoolean("${answer.answerID}_date_unknown", true)
                } else if(!answerFromJson.userData2.isBlank()) {
                    bundle.putString(answer.answerID, answerFromJson.userData2)
                }
                if (!answerFromJson.userData1.isNullOrBlank()) {
                    bundle.putString("${answer.answerID}_date_name", answerFromJson.userData1.trim())
                }
            }
            // Whether slot 2 is an address or text is decided by userDataType2, not by the shape
            // of the stored string.
            answer.answerType.startsWith("other", true) -> {
                if (!answerFromJson.userData1.isNullOrBlank()) {
                    if (answerFromJson.userData1 == "1") {
                        bundle.putBoolean("${answer.answerID}_other_checked", true)
                    } else if (answerFromJson.userData1 == "0") {
                        bundle.putBoolean("${answer.answerID}_other_checked", false)
                    }
                }
                if (answerFromJson.userDataType2 == "address") {
                    val address = Address.fromString(answerFromJson.userData2)
                    // Address fields are restored untrimmed and even when null, which differs from
                    // the editboxAddress branch.
                    bundle.putString("${answer.answerID}_other_addressLine1", address.line1)
                    bundle.putString("${answer.answerID}_other_addressLine2", address.line2)
                    bundle.putString("${answer.answerID}_other_addressLocality", address.locality)
                    bundle.putString("${answer.answerID}_other_addressProvince", address.province)
                    bundle.putString("${answer.answerID}_other_addressPostcode", address.postcode)
                    bundle.putString("${answer.answerID}_other_addressCountry", address.country)
                } else if (!answerFromJson.userData2.isNullOrBlank()) {
                    bundle.putString(
                        "${answer.answerID}_other_text",
                        answerFromJson.userData2.trim()
                    )
                }
            }
            else -> {

            }
        }
    }
}
