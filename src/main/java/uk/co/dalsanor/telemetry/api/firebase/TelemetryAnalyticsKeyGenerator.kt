package uk.co.dalsanor.telemetry.api.firebase

import java.util.Locale

/**
 * Builds an analytics key: leading underscores and invalid characters are removed,
 * the key starts with a letter, is lowercase and at most 40 characters long.
 *
 * Returns null if the key is null or empty.
 */
fun getFullKey(key: String?): String? {
    key ?: return null
    // Only null or empty input gives null; a key made only of underscores yields an empty string.
    if (key.isEmpty()) return null

    // Remove leading underscores
    var safeString = key.dropWhile { it == '_' }

    // Remove all invalid characters
    safeString = stripNonAlphaNumericUnderscoresAndMakeLowercase(safeString).lowercase(Locale.US)

    // Keys must be <= 40 characters
    var endIndex = 40
    // Truncate to 40 characters; a 50-character key keeps its first 40, a 12-character key stays
    // whole.
    if (safeString.length < endIndex) {
        endIndex = safeString.length
    }
    return safeString.substring(0, endIndex)
}

// Spaces and slashes become "_", other characters outside [A-Za-z0-9_] are dropped,
// a "z" is prepended if the result doesn't start with a letter, and it is lowercased
fun stripNonAlphaNumericUnderscoresAndMakeLowercase(string: String): String {
    val withNoSpaces = string.replace(" ", "_")
    val withNoSlashes = withNoSpaces.replace("/", "_")
    var modified = withNoSlashes.replace("[^A-Za-z0-9_]".toRegex(), "")

    // Example: "3D view" becomes "3D_view", then "z3D_view", then "z3d_view".
    if (modified.isNotEmpty() && !Character.isLetter(modified[0])) {
        modified = "z$modified"
    }

    if (modified.length > 40) {
        modified = modified.substring(0, 40)
    }
    return modified.lowercase(Locale.US)
}
