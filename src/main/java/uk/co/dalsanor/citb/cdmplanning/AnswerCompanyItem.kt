/*
 * Pairs a question with one answer as a questionnaire entry whose view type is the company edit
 * box id passed up to AnswerItem.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerCompanyItem(
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = R.id.questionnaireViewTypeEditBoxCompany,
    question = question,
    answer = answer,
    visible = visible,
) {

    /**
     * Returns the value the parent stores, so this entry's view type stays the company edit box
     * id.
     */
    override val viewType
        get() = super.viewType

    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }
}
