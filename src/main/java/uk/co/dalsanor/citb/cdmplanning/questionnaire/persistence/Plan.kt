package uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence

/**
 * The plans table's entity, as AppDatabase names it: the same row as CachedPlan.
 */
typealias Plan = CachedPlan
