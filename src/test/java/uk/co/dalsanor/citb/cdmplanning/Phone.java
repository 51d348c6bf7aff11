package uk.co.dalsanor.citb.cdmplanning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a phone does, under Robolectric: the launcher activity first, then each activity that the
 * one showing starts, with the clock and background work running until the screen settles.
 */
public class Phone {
    private static final long STEP_MS = 20;

    public final Application app = RuntimeEnvironment.getApplication();
    /** The activities started and not yet destroyed, the one showing last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (browser, viewers, share), which a phone would hand on. */
    public final List<Intent> external = new ArrayList<>();

    public Phone() {
        createContentProviders();
    }

    /** Starts the launcher activity of the manifest and runs until the screen settles. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper in real time, starting activities as they are asked for, until nothing changes. */
    public Activity settle() {
        String last = null;
        int quiet = 0;
        for (long waited = 0; quiet < 25 && waited < 20_000; waited += STEP_MS) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            boolean changed = followStartedActivities();
            String screen = (current() == null ? "" : current().getClass().getName()) + texts();
            quiet = changed || !screen.equals(last) ? 0 : quiet + 1;
            last = screen;
        }
        return current();
    }

    /** Presses Back on the activity showing. */
    public Activity back() {
        current().onBackPressed();
        return settle();
    }

    private boolean followStartedActivities() {
        boolean changed = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                external.add(intent);
            } else {
                start(intent);
            }
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean showing = i == stack.size() - 1;
                ActivityController<? extends Activity> finished = stack.remove(i);
                // Only the activity showing is still resumed: one below it was stopped when the next one started.
                (showing ? finished.pause().stop() : finished).destroy();
                if (i == stack.size() && i > 0) {
                    // The activity below gets the finished one's result, as for startActivityForResult (an
                    // activity started without a request code gets it under -1, which no launcher uses).
                    ActivityController<? extends Activity> below = stack.get(i - 1).restart();
                    shadowOf(below.get()).receiveResult(finished.get().getIntent(), shadowOf(finished.get()).getResultCode(),
                            shadowOf(finished.get()).getResultIntent());
                    below.resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
            // Robolectric keeps no tasks, so navigateUpTo does nothing; without a task affinity, up navigation
            // finishes the activity instead, which returns to the parent below it as on a phone.
            ReflectionHelpers.<ActivityInfo>getField(started.get(), "mActivityInfo").taskAffinity = null;
            stack.add(started);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the manifest's content providers, as a phone does when the app starts (Robolectric leaves them out). */
    @SuppressWarnings("unchecked")
    private void createContentProviders() {
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts showing: those of the activity and of a dialog over it. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        if (current() != null) {
            collect(current().getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
