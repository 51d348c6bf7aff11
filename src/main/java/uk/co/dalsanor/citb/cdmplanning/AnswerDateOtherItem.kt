/*
 * Pairs a question with one answer as a date-other entry whose multiple-other state is a pair of
 * nullable text and a nullable Instant.
 */
package uk.co.dalsanor.citb.cdmplanning

import java.time.Instant

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerDateOtherItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerMultipleOtherItem<Pair<String?, Instant?>>(
    viewType = R.id.questionnaireViewTypeDateOther,
    question = question,
    answer = answer,
    visible = visible,
) {

    /**
     * Replaces the parent's view type with the same date-other id that the constructor already
     * passed up.
     */
    override val viewType = R.id.questionnaireViewTypeDateOther

    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }

}
