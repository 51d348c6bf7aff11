package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

/**
 * Adapter class wrapping [Answer] type [QuestionnaireAnswerType.DATE_OTHER].
 *
 * @param [question] The [Question] that instigated this Answer.
 * @param [answer]   The [Answer].
 * @param [visible]  Whether to make visible.
 */
data class AddDateOtherItem(
    override val question: Question,
    val answer: Answer,
    override val visible: Boolean = true,
) : QuestionnaireItem<Answer>(
    viewType = R.id.questionnaireViewTypeAddDateOther,
    question = question,
    extra = answer,
    visible = visible,
) {
    /**
     * Prints only the answer id, answer type and visibility rather than the full question and
     * answer that the data class would print.
     */
    override fun toString(): String {
        // A named class always has a simple name, so `!!` holds here.
        val className = this::class.simpleName!!
        val answerId = answer.answerID
        val answerType = answer.answerType
        return "$className(answerId=$answerId, answerType=$answerType, visible=$visible)"
    }
}
