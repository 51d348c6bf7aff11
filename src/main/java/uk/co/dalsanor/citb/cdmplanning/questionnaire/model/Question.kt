/*
 * One questionnaire question with its answers; dependency IDs and the optional flag default to
 * empty and false.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Question(
        val answers: List<Answer>,
        val question: String,
        val questionID: String,
        val requiresIDs: List<String> = emptyList(),
        val optional: Boolean = false
)
