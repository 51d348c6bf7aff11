package uk.co.dalsanor.citb.cdmplanning

/**
 * Data class to hold the data held for an address and ease converting to a string format
 * for the [answerText] for answers of type [QuestionnaireAnswerType.ADDRESS_FIELDS].
 *
 * @param [line1]    Line 1 - Typically the street.
 * @param [line2]    Line 2.
 * @param [locality] Locality i.e. City
 * @param [province] State/Province
 * @param [postcode] PostCode
 * @param [country]  Country
 */
data class Address(
    val line1: String? = null,
    val line2: String? = null,
    val locality: String? = null,
    val province: String? = null,
    val postcode: String? = null,
    val country: String? = null,
) {
    companion object {
        /**
         * Create an address from a string <p>
         * NOTE: Assumes top down order - does not use labels from `denormalizedFormAddress` etc.
         * A null string gives an empty address.
         */
        fun fromString(addressString: String?) = addressString?.split("\n")?.run {
            // Fields are read by position only. An address with a country but no province would
            // shift every later value up one line.
            Address(
                line1 = getOrBlank(0),
                line2 = getOrBlank(1),
                locality = getOrBlank(2),
                province = getOrBlank(3),
                postcode = getOrBlank(4),
                country = getOrBlank(5),
            )
        } ?: Address()
    }

    /**
     * The fields an address needs: first line, city or town, and postcode.
     */
    fun isValid() = !line1.isNullOrBlank() && !locality.isNullOrBlank() && !postcode.isNullOrBlank()

    /**
     * NOTE : For use as Answer.answerText.
     * <p>
     * Converts the fields to a single string, one field per line, so the address can be
     * passed as `answerText`. The country line is only written when it is not empty.
     */
    override fun toString(): String = StringBuilder().run {
        append(line1 ?: "")
        append("\n")
        append(line2 ?: "")
        append("\n")
        append(locality ?: "")
        append("\n")
        append(province ?: "")
        append("\n")
        append(postcode ?: "")
        // The country line is left out when country is null or empty, so the text has five or six
        // lines before the trailing newline.
        if (country?.isNotEmpty() == true) {
            append("\n")
            append(country)
        }
        // There is always a trailing newline. For example, Address(line1 = "1 High St") gives "1
        // High St\n\n\n\n\n", which splits into six parts with an empty country. With a country,
        // the seventh, empty part is never read by fromString.
        append("\n")
        toString()
    }
}
