/*
 * Holds one answer as nine strings, three required and six defaulted, and asks Moshi to build its
 * json adapter.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Answer(
    val answer: String,
    val answerID: String,
    val answerType: String,
    val requiresID: String = "",
    val userData1: String = "",
    val userDataType1: String = "",
    val userData2: String = "",
    val userDataType2: String = "",
    val conditionalText: String = ""
)
