/*
 * Wraps the private "user" SharedPreferences file with typed accessors for in-app tracking
 * consent, external-link permission and onboarding status. Every read and write fetches the
 * preferences through the getter, and writes use apply, so they are saved asynchronously. Removing
 * a key is not the same as storing false: both read back as false, but only a stored value counts
 * for hasSetInAppTrackingConsent.
 */
package uk.co.dalsanor.citb.cdmplanning

import android.content.Context
import android.content.SharedPreferences

// Put any similar functions in here as it keeps our SharedPrefs and key
// names in one place.
class UserPreferences(private val context: Context) {

    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    var inAppTrackingEnabled: Boolean
        get() = sharedPreferences.getBoolean(keyInAppTracking, false)
        set(value) = sharedPreferences.edit().putBoolean(keyInAppTracking, value).apply()

    fun clearInAppTracking() = sharedPreferences.edit().remove(keyInAppTracking).apply()

    /**
     * True once any value, even false, has been stored, and stays true until clearInAppTracking
     * removes the key.
     */
    fun hasSetInAppTrackingConsent() = sharedPreferences.contains(keyInAppTracking)

    var alwaysAllowExternalLink: Boolean
        get() = sharedPreferences.getBoolean(PREF_ALWAYS_ALLOW_EXTERNAL_LINK, PREF_ALWAYS_ALLOW_EXTERNAL_LINK_DEF)
        set(value) = sharedPreferences.edit().putBoolean(PREF_ALWAYS_ALLOW_EXTERNAL_LINK, value).apply()

    fun hasSeenOnboarding() = sharedPreferences.getBoolean(
        prefHasSeenOnboarding, prefHasSeenOnboardingDef)

    fun setHasSeenOnboarding() = sharedPreferences.edit().putBoolean(prefHasSeenOnboarding, true).apply()

    fun clearHasSeenOnboarding() = sharedPreferences.edit().remove(prefHasSeenOnboarding).apply()

    companion object {
        private const val keyInAppTracking = "in_app_tracking"
        private const val prefHasSeenOnboardingDef = false
        private const val prefHasSeenOnboarding = "hasSeenOnboarding"
        const val PREF_ALWAYS_ALLOW_EXTERNAL_LINK = "always_allow_external_link"
        const val PREF_ALWAYS_ALLOW_EXTERNAL_LINK_DEF = false
    }
}
