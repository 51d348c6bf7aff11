/*
 * Follows Android activity lifecycle events so that the app restarter held by the TelemetryManager
 * always works with the activity in front. On resume it stores that activity's intent as the one
 * to restart into and attaches a listener that shows a toast on that activity before a restart or
 * when a restart fails. On pause it clears the listener, and the other lifecycle events do
 * nothing.
 */
package uk.co.dalsanor.telemetry.restarter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import uk.co.dalsanor.telemetry.core.TelemetryManager;

/**
 * Lets the activity in the foreground tell the user about an app restart, and makes it the one that
 * the restart returns to.
 */
public class RestartActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final TelemetryManager telemetryManager;

    public RestartActivityLifecycleCallbacks(TelemetryManager telemetryManager) {
        this.telemetryManager = telemetryManager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppRestarter appRestarter = telemetryManager.getAppRestarter();
        // Each resume overwrites the stored intent, so the last activity resumed is the one a
        // restart reopens.
        appRestarter.setRestartIntent(activity.getIntent());
        // The anonymous listener holds the resumed activity, so each toast appears on that
        // activity.
        appRestarter.setListener(new AppRestarter.Listener() {
            @Override
            public void onPreRestart() {
                Toast.makeText(activity, "The app will now restart", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRestartFailed() {
                Toast.makeText(activity, "Please restart the app for the change to take effect", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing the listener drops the paused activity, so no toast is shown on a screen no
        // longer in front, while the intent stored on resume stays as it was.
        telemetryManager.getAppRestarter().setListener(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
