/*
 * Abstract answer entry with a State type parameter that subclasses fix, such as a pair for
 * date-other entries; everything else goes through to AnswerItem.
 */
package uk.co.dalsanor.citb.cdmplanning

import androidx.annotation.IdRes
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

abstract class AnswerMultipleOtherItem<State : Any?>(
    @IdRes viewType: Int,
    override val question: Question,
    override val visible: Boolean,
    answer: Answer,
) : AnswerItem(
    viewType = viewType,
    question = question,
    answer = answer,
    visible = visible
)
