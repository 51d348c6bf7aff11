package uk.co.dalsanor.citb.cdmplanning

/**
 * This is an exception thrown when a plan's data is not valid.
 */
class PlanDataNotValidException : Exception("Plan is not valid")
