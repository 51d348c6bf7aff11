/*
 * Send-plan state for a failure, carrying the throwable, the request and result flags, and any
 * cached plan.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class ErrorSendingPlan(
    requestSendPlan: Boolean = false,
    requestGeneratePlan: Boolean,
    sentPlan: Boolean,
    generatedPlan: Boolean,
    override val throwable: Throwable,
    data: CachedPlan?
) : SendPlanState(requestSendPlan, requestGeneratePlan, sentPlan, generatedPlan, data, throwable)
