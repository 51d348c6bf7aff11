/*
 * Represents a questionnaire title row whose extra value is the required-and-incomplete flag.
 * Equality compares the question and that flag, so two rows differing only in the flag count as
 * changed.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

data class QuestionTitleItem(
        override val question: Question,
        override val viewType: Int = R.id.questionnaireViewTypeTitle,
        val showAsRequiredAndIncomplete: Boolean = false,
        override val visible: Boolean
) : QuestionnaireItem<Boolean>(viewType, question, showAsRequiredAndIncomplete, visible) {
    override val extra: Boolean = showAsRequiredAndIncomplete

    override fun toString(): String = "QuestionTitleItem(questionId=${question.questionID}, answerCount=${question.answers.size}, visible=$visible, extra=$extra)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QuestionTitleItem) return false

        if (question != other.question) return false
        if (extra != other.extra) return false

        return true
    }

    /**
     * Only the question is hashed, so rows that are equal always have equal hashes, even though
     * the flag is left out.
     */
    override fun hashCode(): Int = question.hashCode()
}
