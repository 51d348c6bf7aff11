/*
 * Holds a questionnaire's pages and optional version, and works out whether its answers are
 * complete and which plan status that gives, through one mapper shared by every instance.
 */
package uk.co.dalsanor.citb.cdmplanning.questionnaire.model

import com.squareup.moshi.JsonClass
import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireWizardModel
import uk.co.dalsanor.citb.cdmplanning.CdmWizardJsonUiDataMapper
import uk.co.dalsanor.citb.cdmplanning.web.model.PlanStatus

/**
 * JSON representation of a questionnaire
 * and its nested pages
 */
@JsonClass(generateAdapter = true)
data class Questionnaire(
        val pages: List<QuestionPage>,
        val versionNumber: String? = null
) {
        /**
         * Uses the given wizard model as it is; with null, it builds a fresh one from this
         * questionnaire and fills it through the mapper before checking completeness.
         */
        fun getComplete(wizardModelIn: CdmQuestionnaireWizardModel?): Boolean {
                val wizardModel = wizardModelIn ?: CdmQuestionnaireWizardModel(this).apply {
                        mapper.fromJson(this@Questionnaire, this)
                }
                return mapper.isComplete(wizardModel)
        }

        @PlanStatus
        fun getStatus(wizardModel: CdmQuestionnaireWizardModel?): Int =
                getPlanStatus(getComplete(wizardModel))

        companion object {
                val mapper = CdmWizardJsonUiDataMapper()
        }
}
