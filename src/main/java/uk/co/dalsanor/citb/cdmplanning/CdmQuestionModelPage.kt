/*
 * Wraps one questionnaire page as a wizard page and decides, from the page's stored answers and
 * its fulfilledIds set, which questions and answers are visible and whether the page is complete.
 * allIds and allDependentIds are fixed at construction and let the wizard model match this page
 * against other pages. fulfilledIds is shared, mutable state that the wizard model fills with ids
 * answered here and with ids answered on other pages. currentQuestions filters by fulfilledIds,
 * the answer checks read the page data under keys built from each answer type, and isCompleted
 * combines the two.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import com.example.android.wizardpager.wizard.model.ModelCallbacks
import timber.log.Timber
import uk.co.dalsanor.citb.cdmplanning.login.ui.CdmEmailValidator
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.QuestionPage
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.hasNoDependencies

class CdmQuestionModelPage(
    val page: QuestionPage,
    callbacks: ModelCallbacks<CdmBasePage>
) : CdmBasePage(callbacks, page.pageID) {

    /**
     * Every id this page can supply: the page id, each question id and each answer id. The wizard
     * model copies the fulfilled state of these ids to other pages that depend on them.
     */
    val allIds: Set<String> =
        ArraySet<String>().also { set ->
            set.add(page.pageID)
            for (question in page.questions) {
                set.add(question.questionID)
                for (answer in question.answers) {
                    set.add(answer.answerID)
                }
            }
        }
    /**
     * Every id this page waits on, gathered from the page, its questions and its answers; answers
     * with a blank requiresID add nothing.
     */
    val allDependentIds: Set<String> =
        ArraySet<String>().also { set ->
            set.addAll(page.requiresIDs)
            for (question in page.questions) {
                set.addAll(question.requiresIDs)
                for (answer in question.answers) {
                    if (answer.requiresID.isNotBlank()) {
                        set.add(answer.requiresID)
                    }
                }
            }
        }
    /**
     * Ids known to be answered, filled by the wizard model from this page's own answers and from
     * ids on other pages that this page depends on. Both visibility and the page sequence read it.
     */
    val fulfilledIds: MutableSet<String> = mutableSetOf()
    /**
     * Recomputed on each read from currentQuestions, so it lists only the answers visible now.
     */
    val allCurrentAnswerIds: Set<String> get() = currentQuestions.flatMap { it.answers }.map { it.answerID }.toSet()
    /**
     * Recomputed on each read. A question with no dependencies anywhere is kept whole. Any other
     * question is rebuilt with only its visible answers, and kept only if some answer survives and
     * its own requiresIDs are empty or share an id with fulfilledIds.
     */
    val currentQuestions: List<Question> get() {
        val result = mutableListOf<Question>()
        page.questions.forEach { question ->
            val dependsOnNothing = question.requiresIDs.isEmpty() && question.answers.all { it.hasNoDependencies() }
            if (dependsOnNothing) {
                result += question
            } else {
                val answerList = question.answers.mapNotNull { answer ->
                    when {
                        answer.hasNoDependencies() -> answer
                        answer.requiresID in fulfilledIds -> answer
                        else -> {
                            if (answer.requiresID in allIds) {
                                // this answer depends on another answer on this page - only show it if that answer's question is required and not a company question
                                val otherAnswersQuestion = page.questions.firstOrNull { otherQuestion -> otherQuestion.answers.any { otherAnswer -> otherAnswer.answerID == answer.requiresID } }
                                when {
                                    // No question owns an answer with that id when requiresID
                                    // names the page or a question, so the answer stays hidden
                                    // until the id is fulfilled. Example: if answer b requires
                                    // answer a on a non-optional question with no editboxCompany
                                    // answer, b is shown before a is filled in.
                                    otherAnswersQuestion == null -> null
                                    otherAnswersQuestion.optional -> null
                                    otherAnswersQuestion.answers.any { otherAnswer -> otherAnswer.answerType.equals("editboxCompany", ignoreCase = true) } -> null
                                    else -> answer
                                }
                            } else {
                                // answer depends on another question that is not shown on this page and isn't fulfilled, so it isn't displayed
                                null
                            }
                        }
                    }
                }
                if (answerList.isNotEmpty()) {
                    // A copy holding only the filtered answers; page.questions is untouched, so
                    // the next read starts again from the full list.
                    val answeredQuestion = Question(answerList, question.question, question.questionID, question.requiresIDs, question.optional)
                    if (question.requiresIDs.isEmpty() || question.requiresIDs.intersect(fulfilledIds).isNotEmpty()) {
                        result += answeredQuestion
                    }
                }
            }
        }
        return result
    }

    /**
     * Optional questions always count as answered; otherwise one fully answered answer is enough.
     * Callers pass either a filtered question from currentQuestions or a full one from
     * page.questions.
     */
    fun hasQuestionBeenAnsweredFully(question: Question) = question.optional || question.answers.any { hasAnswerBeenAnsweredFully(it) }

    /**
     * Checks run in order, so the exact editboxAddress, editboxCompany and editboxEmail types
     * match before the broader editbox substring test would treat them as single text fields. Each
     * type reads its own keys derived from answerID.
     */
    fun hasAnswerBeenAnsweredFully(answer: Answer): Boolean =
        when {
            answer.answerType.equals("editboxAddress", ignoreCase = true) -> {
                !data.getString(answer.answerID + "_addressLine1").isNullOrBlank() &&
                        !data.getString(answer.answerID + "_addressLocality").isNullOrBlank() &&
                        !data.getString(answer.answerID + "_addressPostcode").isNullOrBlank()
            }
            answer.answerType.equals("editboxCompany", ignoreCase = true) -> {
                (!data.getString(answer.answerID + "_company_name").isNullOrBlank() &&
                        !data.getString(answer.answerID + "_company_addressLine1").isNullOrBlank() &&
                        !data.getString(answer.answerID + "_company_addressLocality").isNullOrBlank() &&
                        !data.getString(answer.answerID + "_company_addressPostcode").isNullOrBlank())
                .also { Timber.d("company filled out: $it") }
            }
            answer.answerType.equals("editboxEmail", ignoreCase = true) -> {
                // A missing value is incomplete; a present one must pass email validation.
                data.getString(answer.answerID)?.let { CdmEmailValidator().isEmailValid(it) } ?: false
            }
            answer.answerType.contains("editbox", ignoreCase = true) -> {
                !data.getString(answer.answerID).isNullOrBlank()
            }
            answer.answerType.contains("tickBox", ignoreCase = true) -> {
                data.getBoolean(answer.answerID)
            }
            answer.answerType.equals("other", ignoreCase = true) -> {
                // If the checked flag was never stored it defaults to true, so then only the free
                // text or a full address is needed.
                data.getBoolean(answer.answerID + "_other_checked", true) && (
                        !data.getString(answer.answerID + "_other_text").isNullOrBlank() ||
                                (
                                        !data.getString(answer.answerID + "_other_addressLine1").isNullOrBlank() &&
                                                !data.getString(answer.answerID + "_other_addressLocality").isNullOrBlank() &&
                                                !data.getString(answer.answerID + "_other_addressPostcode").isNullOrBlank()
                                        )
                        )
            }
            answer.answerType.equals("date", ignoreCase = true) -> {
                !data.getString(answer.answerID).isNullOrBlank() ||
                        data.getBoolean(answer.answerID + "_date_unknown")
            }
            answer.answerType.equals("dateOther", ignoreCase = true) -> {
                // Needs a non-blank name plus either a date or the unknown flag; missing strings
                // default to empty and fail.
                data.getString(answer.answerID + "_date_name", "").run { isNotBlank() && (data.getString(answer.answerID, "").isNotBlank() || data.getBoolean(answer.answerID + "_date_unknown")) }
            }
            else -> {
                // Unrecognised types are logged and count as unanswered, so a required question
                // whose answers all have such types never completes.
                Timber.w("Unable to determine whether $answer is answered properly.")
                false
            }
        }

    /**
     * Only the questions visible now are checked, so hidden required questions never block
     * completion; the base class check runs only after all of them pass.
     */
    override fun isCompleted(): Boolean {
        val unanswered = currentQuestions.filter { question ->
            !question.optional && !hasQuestionBeenAnsweredFully(question)
        }
        if (unanswered.isNotEmpty()) {
            return false
        }
        return super.isCompleted()
    }

    override fun createFragment(): Fragment = TODO("Not yet implemented")

    override fun flattenCurrentPageSequence(dest: ArrayList<CdmBasePage>?) {
        // a page with requirements is part of the sequence once, when any of its required IDs is fulfilled
        if (page.requiresIDs.isNotEmpty() && dest != null) {
            if (page.requiresIDs.any { requiresId -> requiresId in fulfilledIds }) {
                super.flattenCurrentPageSequence(dest)
            }
        } else {
            // Pages with no requirements, and calls with a null dest, always defer to the base
            // class.
            super.flattenCurrentPageSequence(dest)
        }
    }

    override fun toString(): String = "CdmQuestionPage: ${page.pageID}"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CdmQuestionModelPage) return false

        if (page != other.page) return false

        return true
    }

    override fun hashCode(): Int {
        // Only the page is hashed, as equals compares only the page.
        return page.hashCode()
    }

    /**
     * Returns null when nothing is stored (default -1) or when the stored value is zero or
     * negative.
     */
    fun getDate(answerKey: String): Long? = data.getLong(answerKey, -1).takeIf { it > 0 }
    fun showRequiredAndIncomplete() {
        // Kept in the page data, so the flag lasts as long as that data; it reads as false until
        // this is called.
        data.putBoolean("showRequiredAndIncomplete", true)
    }
    fun isShowingRequiredAndIncomplete(): Boolean = data.getBoolean("showRequiredAndIncomplete", false)
    /**
     * Every question page reports itself required, whatever the optional flags of its questions.
     */
    override fun isRequired(): Boolean = true
}
