package uk.co.dalsanor.telemetry.restarter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * A convenience class used for triggering a restart
 */
@SuppressWarnings({"unused", "WeakerAccess", "SameReturnValue"})
public class AppRestarter {

    private Listener listener;
    private Intent restartIntent;

    /**
     * @return true if a restart would work
     */
    public boolean isRestartApiAvailable() {
        // Probes for ProcessPhoenix by name, so that library need not be on the classpath.
        try {
            Class.forName("com.jakewharton.processphoenix.ProcessPhoenix");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A listener with pre- and failure-restart callbacks. Does not listen to onPostRestart as {@link #restartApp(Context)} will
     * typically be called from a method, subsequently of which any callback is impossible.
     *
     * @param listener to be called back on various architecturally important events
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRestartIntent(Intent restartIntent) {
        this.restartIntent = restartIntent;
    }

    /**
     * Perform a restart using the given {@link #restartIntent} or the launcher otherwise.
     * Will trigger the {@link Listener#onPreRestart()} or {@link Listener#onRestartFailed()} callback
     * on the listener which was set with {@link #setListener(Listener)}, whichever is triggered.
     *
     * @param context for triggering the restart
     */
    public void restartApp(Context context) {
        // Bound to the calling thread's Looper, so call this from a thread that has one. All
        // callbacks run on that thread.
        Handler mainHandler = new Handler();

        if (!isRestartApiAvailable()) {
            if (listener != null) {
                mainHandler.post(() -> listener.onRestartFailed());
            }
            return;
        }

        if (listener != null) {
            // Posted before the delayed restart on the same handler, so it always runs first.
            mainHandler.post(() -> listener.onPreRestart());
        }

        // Waits 3000 ms before the restart, giving onPreRestart time to act.
        mainHandler.postDelayed(() -> {
            try {
                Class<?> triggererCls = Class.forName("com.jakewharton.processphoenix.ProcessPhoenix");
                Method triggerer;
                // Read when the delayed task runs, so setRestartIntent calls made during the delay
                // still apply.
                Intent restartIntent = this.restartIntent;
                if (restartIntent != null) {
                    triggerer = triggererCls.getMethod("triggerRebirth", Context.class, Intent[].class);
                    triggerer.invoke(this, context, new Intent[]{restartIntent});
                } else {
                    triggerer = triggererCls.getMethod("triggerRebirth", Context.class);
                    triggerer.invoke(this, context);
                }
            } catch (Exception e) {
                Timber.e(e, "Couldn't restart app");
                if (listener != null) {
                    // Already on the handler thread, so this is called directly instead of posted.
                    listener.onRestartFailed();
                }
            }
        }, 3000);
    }

    public interface Listener {
        void onPreRestart();

        void onRestartFailed();
    }
}
