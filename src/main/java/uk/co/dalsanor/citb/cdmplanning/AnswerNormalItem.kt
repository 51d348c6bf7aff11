/*
 * Answer entry whose view type is supplied by the caller instead of being fixed, and is kept as
 * its own property.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.annotation.IdRes
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class AnswerNormalItem(
    @param:IdRes override val viewType: Int,
    override val question: Question,
    override val answer: Answer,
    override val visible: Boolean,
) : AnswerItem(
    viewType = viewType,
    question = question,
    answer = answer,
    visible = visible,
) {
    override fun toString(): String {
        return "${this::class.simpleName!!}(answerId=${answer.answerID}, answerType=${answer.answerType}, visible=${visible})"
    }
}
