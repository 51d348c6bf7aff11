/*
 * Marker annotation kept at runtime, so reflection can see it.
 */
package uk.co.dalsanor.citb.cdmplanning.web.model

@Retention(AnnotationRetention.RUNTIME)
annotation class PlanStatus
