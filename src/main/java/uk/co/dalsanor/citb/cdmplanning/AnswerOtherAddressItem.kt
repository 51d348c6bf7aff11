/*
 * Pairs a question with one answer as a questionnaire entry that uses the other-address view type.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerOtherAddressItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = R.id.questionnaireViewTypeOtherAddress,
    question = question,
    answer = answer,
    visible = visible,
) {

    /**
     * Unlike the sibling entries, also prints the answer's userData1 and userData2 fields.
     */
    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible}, userData1=${answer.userData1}, userData2=${answer.userData2})"
    }
}
