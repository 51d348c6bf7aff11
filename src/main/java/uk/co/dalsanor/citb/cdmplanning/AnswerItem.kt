/*
 * Sealed base for questionnaire entries that carry an answer: the answer is stored as the item's
 * extra in QuestionnaireItem and read back through answer.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.annotation.IdRes
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

sealed class AnswerItem(
    @IdRes viewType: Int,
    question: Question,
    answer: Answer,
    visible: Boolean
) : QuestionnaireItem<Answer>(
    viewType = viewType,
    question = question,
    extra = answer,
    visible = visible,
) {
    /**
     * Throws if extra is null; subclasses that declare their own answer property use that value
     * instead of this getter.
     */
    open val answer: Answer
        get() = extra!!

    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }
}
