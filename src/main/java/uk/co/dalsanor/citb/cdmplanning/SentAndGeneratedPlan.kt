/*
 * Final state when the plan has been both sent and its PDF generated.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

class SentAndGeneratedPlan(data: CachedPlan) : SendPlanState(requestGeneratePlan = true, sentPlan = true, generatedPlan = true, data = data)
