package uk.co.dalsanor.citb.cdmplanning

/**
 * An answer's answerID, as the date and company dialogs pass it back.
 */
typealias AnswerId = String
