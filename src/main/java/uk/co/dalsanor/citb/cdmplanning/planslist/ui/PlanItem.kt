package uk.co.dalsanor.citb.cdmplanning.planslist.ui

import android.net.Uri
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

/**
 * [CachedPlan] may have both a local ([localPlan]) and a remote ([remotePlan]) copy
 */
data class PlanItem(
    val localPlan: CachedPlan,
    val remotePlan: CachedPlan?,
    val pdfUri: Uri? = null
)
