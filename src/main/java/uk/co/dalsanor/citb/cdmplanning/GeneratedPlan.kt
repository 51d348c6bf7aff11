/*
 * State after a successful generation: the generate flags are true and the send flags false.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class GeneratedPlan(data: CachedPlan) : SendPlanState(
    requestSendPlan = false,
    requestGeneratePlan = true,
    sentPlan = false,
    generatedPlan = true,
    data = data
)
