/*
 * Pairs a question with one answer as a questionnaire entry that uses the other view type id.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerOtherItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = R.id.questionnaireViewTypeOther,
    question = question,
    answer = answer,
    visible = visible,
) {
    /**
     * Describes the entry by answer id, type and visibility only.
     */
    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }
}
