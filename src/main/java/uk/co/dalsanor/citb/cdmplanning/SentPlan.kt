/*
 * State after a plan is sent with no PDF generated; with requestGeneratePlan false it counts as a
 * fulfilled send-only.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class SentPlan(requestGeneratePlan: Boolean,  data: CachedPlan?) : SendPlanState(requestGeneratePlan = requestGeneratePlan, sentPlan = true, generatedPlan = false, data = data)
