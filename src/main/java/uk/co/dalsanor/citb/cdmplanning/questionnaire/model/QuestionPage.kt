/*
 * One titled questionnaire page of questions, whose dependency IDs default to an empty list.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionPage(
        val title: String,
        val pageID: String,
        val requiresIDs: List<String> = emptyList(),
        val questions: List<Question>
)
