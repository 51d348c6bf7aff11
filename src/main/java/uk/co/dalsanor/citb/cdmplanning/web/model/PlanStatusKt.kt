/*
 * Integer codes for plan status: draft is 1, completed is 2.
 */
@file:JvmName("PlanStatusKt")

package uk.co.dalsanor.citb.cdmplanning.web.model

const val planStatusDraft = 1
const val planStatusCompleted = 2
