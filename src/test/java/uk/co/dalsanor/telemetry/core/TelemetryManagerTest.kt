/*
 * Tests TelemetryManager with fakes. Settings keeps tracking and consent flags in memory, where
 * any enable or disable call also records consent. Api records the names of its lifecycle calls
 * and logged events in order, and its constructor sets whether it needs a restart to disable and
 * whether it is available. The tests build a manager with these fakes, change tracking, and check
 * the call log and whether a restart toast appears after idle().
 */
package uk.co.dalsanor.telemetry.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import uk.co.dalsanor.imagitechlibrary.idle

class Settings : SettingsSetter() {
    var enabled = false
    var consent = false
    override fun isInAppTrackingEnabled() = enabled
    override fun hasSetInAppTrackingConsent() = consent
    /**
     * Setting either value counts as giving consent; only clearInAppTrackingSettings removes
     * consent.
     */
    override fun setInAppTrackingEnabled(enabled: Boolean) { this.enabled = enabled; consent = true }
    override fun clearInAppTrackingSettings() { enabled = false; consent = false }
}

class Api(private val needsRestart: Boolean = false, private val available: Boolean = true) : TelemetryApi {
    val calls = mutableListOf<String>()
    override fun disablingRequiresRestart() = needsRestart
    override fun isAvailable() = available
    override fun onEnable(app: Application) { calls += "enable" }
    override fun onDisable(app: Application) { calls += "disable" }
    /**
     * Only the event name is recorded, so calls mixes lifecycle entries and event names in one
     * list.
     */
    override fun logEvent(app: Application, eventName: String, params: Bundle?) { calls += eventName }
}

@RunWith(RobolectricTestRunner::class)
class TelemetryManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val restartToast = "Please restart the app for the change to take effect"

    @Test
    fun consentEnablesAndDisablesTheApisAndEventsAreLoggedOnlyWhileEnabled() {
        val settings = Settings()
        val api = Api()
        val manager = TelemetryManager.Builder(app, settings).setApis(api).start()
        manager.logEvent("before", null)
        manager.setInAppTrackingEnabled(false) // confirms the current value: recorded, nothing re-applied
        assertTrue(manager.hasSetInAppTrackingConsent())
        manager.setInAppTrackingEnabled(true)
        manager.setInAppTrackingEnabled(true)
        manager.logEvent("opened", null)
        manager.setInAppTrackingEnabled(false)
        manager.logEvent("after", null)
        // The leading "disable" is logged at start() with tracking off. The second true adds no
        // second "enable", and "before" and "after" are dropped because tracking was off at those
        // points.
        assertEquals(listOf("disable", "enable", "opened", "disable"), api.calls)
        assertFalse(manager.isInAppTrackingEnabled)
        // This Api needs no restart, so even with a started activity no toast is expected after
        // clearing.
        Robolectric.buildActivity(Activity::class.java).setup()
        manager.clearAndDisableInAppTracking()
        idle()
        assertFalse(manager.hasSetInAppTrackingConsent())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRestartIsAskedForOnlyWhenAnAvailableApiNeedsOneAfterTrackingIsTurnedOff() {
        val settings = Settings()
        // The first Api needs a restart but is unavailable; the second needs one and is available.
        val manager = TelemetryManager.Builder(app, settings).setApis(Api(needsRestart = true, available = false), Api(needsRestart = true)).start()
        Robolectric.buildActivity(Activity::class.java).setup()
        idle()
        assertNull(ShadowToast.getTextOfLatestToast()) // not at start, though tracking is off
        manager.setInAppTrackingEnabled(true)
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
        manager.setInAppTrackingEnabled(false)
        idle() // no process restarter is on the class path, so the user is asked to restart
        assertEquals(restartToast, ShadowToast.getTextOfLatestToast())

        // Clears the recorded toasts so the next null check covers only the manager built below.
        ShadowToast.reset()
        // Here the only Api needs a restart but is unavailable, so the same on and off sequence
        // shows no toast.
        val onlyUnavailable = TelemetryManager.Builder(app, Settings()).setApis(Api(needsRestart = true, available = false)).start()
        Robolectric.buildActivity(Activity::class.java).setup()
        onlyUnavailable.setInAppTrackingEnabled(true)
        onlyUnavailable.setInAppTrackingEnabled(false)
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
