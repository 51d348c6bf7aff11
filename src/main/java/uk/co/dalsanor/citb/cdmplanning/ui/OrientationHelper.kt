package uk.co.dalsanor.citb.cdmplanning.ui

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Locks an activity to the orientation it shows now, so a rotation cannot recreate a screen that
 * would lose its state (such as a drawing), and later puts back the orientation it had before.
 *
 * @param enabled false makes both calls do nothing.
 */
class OrientationHelper(private val enabled: Boolean) {

    /** The requested orientation before the lock, or null while not locked. */
    private var orientationBeforeLock: Int? = null

    /**
     * @param ignoreChanges true leaves an existing lock as it is; false locks again to the
     * orientation showing now. Either way the orientation from before the first lock is kept.
     */
    fun forceOrientationLock(activity: Activity, ignoreChanges: Boolean) {
        if (!enabled || (ignoreChanges && orientationBeforeLock != null)) return
        if (orientationBeforeLock == null) {
            orientationBeforeLock = activity.requestedOrientation
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    /**
     * Puts back the orientation saved by forceOrientationLock. Without a lock there is nothing to
     * put back, so the call does nothing whatever ignoreChanges says.
     */
    fun resetOrientationLock(activity: Activity, ignoreChanges: Boolean) {
        val before = orientationBeforeLock
        if (!enabled || before == null) return
        activity.requestedOrientation = before
        orientationBeforeLock = null
    }
}
