/*
 * Base of every list row: its view type, question, an optional extra value, and whether the row
 * shows.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question

sealed class QuestionnaireItem<Extra> (
    open val viewType: Int,
    open val question: Question,
    open val extra: Extra?,
    open val visible: Boolean
)
