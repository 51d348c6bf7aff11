/*
 * Pairs a question with one answer as a tick box entry in the questionnaire list.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerTickBoxItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = R.id.questionnaireViewTypeTickBox,
    question = question,
    answer = answer,
    visible = visible,
) {

    /**
     * Also prints the answer value itself; the two joined pieces are separated by two spaces and
     * no comma before answerType.
     */
    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answer=${answer.answer}" +
                "  answerType=${answer.answerType}, visible=${visible})"
    }
}
