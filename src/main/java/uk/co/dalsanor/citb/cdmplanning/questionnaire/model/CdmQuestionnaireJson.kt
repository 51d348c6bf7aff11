package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import uk.co.dalsanor.citb.cdmplanning.web.model.PlanStatus
import uk.co.dalsanor.citb.cdmplanning.web.model.planStatusCompleted
import uk.co.dalsanor.citb.cdmplanning.web.model.planStatusDraft

/**
 * This file contains extension functions needed when determining JSON deserialized object properties.
 */

fun Answer.hasNoDependencies() = requiresID.isBlank()
/**
 * True only if the question has no requiresIDs and every answer's requiresID is blank. A question
 * with no answers passes the answer check.
 */
fun Question.norAnswersHaveNoDependencies() = hasNoDependencies() && answers.all { it.hasNoDependencies() }
fun Question.hasNoDependencies() = requiresIDs.isEmpty()

/*
   Assumes the first answer of the first question on the first page holds the job name.
 */
val Questionnaire.jobName get() = this.pages[0].questions[0].answers[0].userData1

// Plan status values: 2 when complete, 1 otherwise.
@PlanStatus fun getPlanStatus(complete: Boolean): Int = if (complete) planStatusCompleted else planStatusDraft
