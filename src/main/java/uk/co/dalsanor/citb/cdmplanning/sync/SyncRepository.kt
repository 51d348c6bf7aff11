package uk.co.dalsanor.citb.cdmplanning.sync

import io.reactivex.Maybe
import io.reactivex.Single

import kotlin.Pair

import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan

/**
 * Emits the plan with its project only when it is dirty, otherwise completes empty.
 */
fun checkForChangesInCachedPlan(cachedPlan: CachedPlan, questionnaireData: Questionnaire, projectID: String): Maybe<Pair<CachedPlan, String>> =
        hasChangesInCachedPlan(cachedPlan, questionnaireData).flatMapMaybe { dirty ->
            if (dirty) Maybe.just(Pair(cachedPlan, projectID)) else Maybe.empty()
        }

fun hasChangesInCachedPlan(cachedPlan: CachedPlan, questionnaireData: Questionnaire): Single<Boolean> =
        Single.fromCallable {
            // Null or empty JSON always counts as changed; otherwise the parsed questionnaire must
            // equal the given one.
            !(!cachedPlan.json.isNullOrEmpty()
                    && questionnaireData == CdmQuestionnaireJsonAdapter().fromJson(cachedPlan.json))
        }
