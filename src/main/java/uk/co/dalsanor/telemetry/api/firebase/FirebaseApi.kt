/*
 * Telemetry backend on Firebase. Enabling or disabling switches Analytics and Crashlytics
 * collection on or off together, and logEvent forwards events to Analytics. Enable and disable
 * first make sure the default FirebaseApp exists.
 */
package uk.co.dalsanor.telemetry.api.firebase

import android.app.Application
import android.os.Bundle

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import uk.co.dalsanor.telemetry.core.TelemetryApi

class FirebaseApi : TelemetryApi {
    override fun onEnable(application: Application) {
        maybeInit(application)
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    }

    override fun onDisable(application: Application) {
        maybeInit(application)
        FirebaseAnalytics.getInstance(application).setAnalyticsCollectionEnabled(false)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
    }

    override fun logEvent(application: Application, eventKey: String?, data: Bundle?) {
        // Events without a key are dropped without any error.
        eventKey ?: return
        FirebaseAnalytics.getInstance(application).logEvent(eventKey, data)
    }

    private fun maybeInit(application: Application) {
        // getInstance throws IllegalStateException when no default app has been initialized, and
        // that case calls initializeApp.
        try {
            FirebaseApp.getInstance()
        } catch (e: IllegalStateException) {
            FirebaseApp.initializeApp(application)
        }
    }
}
