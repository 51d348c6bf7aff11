/*
 * The starting send-plan state: nothing generated or sent, and no data.
 */
package uk.co.dalsanor.citb.cdmplanning

class StartSendPlan(requestGeneratePlan: Boolean) :
    SendPlanState(requestGeneratePlan = requestGeneratePlan, sentPlan = false, generatedPlan = false, data = null)
