/*
 * Presents one Answer of a question as a questionnaire list row of the add-company view type,
 * passing the answer as the row's extra.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AddCompanyItem(
    override val question: Question,
    val answer: Answer,
    override val visible: Boolean = true
) : QuestionnaireItem<Answer>(
    viewType = R.id.questionnaireViewTypeAddCompany,
    question = question,
    extra = answer,
    visible = visible
) {
    /**
     * Lists the answer's id and type and the visibility, but not the question.
     */
    override fun toString(): String =
        "${this@AddCompanyItem::class.simpleName!!}(" +
                "answerId=${answer.answerID}, " +
                "answerType=${answer.answerType}, " +
                "visible=$visible)"

}
