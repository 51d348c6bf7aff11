/*
 * Records one plan send: whether sending and PDF generation were requested, whether each is done,
 * the cached plan and any error. Subclasses set the flags, and requestSendPlan defaults to true.
 */
package uk.co.dalsanor.citb.cdmplanning

import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

sealed class SendPlanState(
    val requestSendPlan: Boolean = true,
    val requestGeneratePlan: Boolean,
    val sentPlan: Boolean,
    val generatedPlan: Boolean,
    val data: CachedPlan?,
    open val throwable: Throwable? = null
) {
    override fun toString(): String {
        return "${this::class.simpleName}(requestSendPlan=$requestSendPlan, requestGeneratePlan=$requestGeneratePlan, sentPlan=$sentPlan, generatedPlan=$generatedPlan, data=$data, throwable=$throwable)"
    }
}
