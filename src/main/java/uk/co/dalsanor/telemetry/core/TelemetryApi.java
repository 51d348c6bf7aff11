package uk.co.dalsanor.telemetry.core;

import android.app.Application;
import android.os.Bundle;

/**
 * An integration to simplify using different analytics/tracking sdks
 */
public interface TelemetryApi {

    /**
     * Defaults to false; return true when disabling only takes full effect after the app restarts.
     */
    default boolean disablingRequiresRestart() {
        return false;
    }

    /**
     * If not available, won't be initialised
     *
     * @return whether available
     */
    default boolean isAvailable() {
        return true;
    }

    default void logEvent(Application app, String eventName, Bundle params) {
    }

    void onEnable(Application app);

    void onDisable(Application app);

}
