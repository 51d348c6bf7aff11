/*
 * Pairs a question with one of its answers as a questionnaire entry that always uses the address
 * edit box view type.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerAddressItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = R.id.questionnaireViewTypeEditBoxAddress,
    question = question,
    answer = answer,
    visible = visible,
) {
    /**
     * Prints the answer's id and type rather than the whole question.
     */
    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }
}
