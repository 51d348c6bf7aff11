/*
 * Drives the app's main screen end to end under Robolectric against the local server, with one
 * test per job: the menu buttons, the introduction, the tracking question, the drawer's documents,
 * help, acknowledgements and the version. Each test signs in a new user, launches through Phone
 * and then moves around by finding views by their text and tapping them. Each tap waits for
 * Phone.settle, so the returned activity is whatever ended up in front. The static find and tap
 * helpers are also used by MainScreenAlertsTest.
 */
package uk.co.dalsanor.citb.cdmplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.dalsanor.citb.cdmplanning.docs.DocumentActivity;
import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginActivity;
import uk.co.dalsanor.citb.cdmplanning.onboarding.OnboardingActivity;
import uk.co.dalsanor.citb.cdmplanning.planslist.PlansListActivity;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.guide.HelpCenterActivity;

/** The main screen's jobs, each from the app's start, signed in against the local server. */
public class MainScreenTest extends ServerTest {
    /**
     * Set by start or by a test itself; each new Phone stands for the app starting again.
     */
    private Phone phone;
    private String email;

    /** Signs a new user in and starts the app; unless fresh, the introduction was seen and tracking declined. */
    private Activity start(boolean fresh) {
        // Every start signs in a new user, so no state from one test's user carries over to the
        // next.
        email = signedInUser();
        if (!fresh) {
            app().userPreferences.setHasSeenOnboarding();
            app().userPreferences.setInAppTrackingEnabled(false);
        }
        phone = new Phone();
        return phone.launch();
    }

    /** The view showing the text (or described by it) under root. */
    static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches a TextView's text or any view's content description, so icon buttons that carry
        // only a description are found too; a missing description becomes the string "null"
        // through String.valueOf.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        // The search goes depth first in child order, so the first match in the layout wins, and
        // views that are invisible or gone, along with their children, are skipped by the check
        // above.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first WebView depth first, checking children before the view itself; unlike
     * find, it does not skip hidden views.
     */
    static WebView webView(View root) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return root instanceof WebView ? (WebView) root : null;
    }

    /** The view showing the text in a dialog showing over the screen, or else on the screen. */
    static View find(Phone phone, String text) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Searches from the dialog shown last backwards, so the one on top is searched first;
        // dialogs no longer showing are skipped, and the activity's own views are searched only
        // when no dialog has the text.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return find(phone.current().getWindow().getDecorView(), text);
    }

    /** Taps the view (or its clickable parent), as a finger does, and runs until the screen settles. */
    static Activity tap(Phone phone, View view) {
        assertNotNull(view);
        // Climbs to the nearest ancestor with a click listener, so a tap on the label inside a row
        // reaches the row's listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return phone.settle();
    }

    private Activity tap(String text) {
        View view = find(phone, text);
        // On failure the message lists every text on screen, showing what was there instead.
        assertNotNull(text + " in\n" + phone.texts(), view);
        return tap(phone, view);
    }

    /** Opens the drawer from the toolbar's home button and taps one of its items. */
    private Activity drawer(String item) {
        openDrawer(phone);
        // Searches only inside the navigation view, so a drawer item is not confused with the same
        // text on the screen behind it.
        return tap(phone, find(phone.current().findViewById(R.id.nav_view), item));
    }

    /** Taps the toolbar's home button, then draws the screen while the drawer slides open. */
    static void openDrawer(Phone phone) {
        ViewGroup toolbar = phone.current().findViewById(R.id.toolbar);
        // The toolbar's home button is its ImageButton child, and tapping it asks the drawer to
        // open.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(phone, toolbar.getChildAt(i));
            }
        }
        View screen = phone.current().getWindow().getDecorView();
        // Each round draws the screen onto an offscreen bitmap and advances the main looper by 20
        // ms, for at most 100 rounds, which is two seconds of looper time, stopping as soon as the
        // drawer reports open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = phone.current().findViewById(R.id.drawerLayout);
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    private Activity close() {
        // Finishing the top activity lets Phone destroy it and resume the one below, which here is
        // the main screen.
        phone.current().finish();
        return phone.settle();
    }

    @Test
    public void mainMenuStartsANewPlanOpensThePlansListAndTheProfile() {
        assertEquals(MainActivity.class, start(false).getClass());
        assertEquals(QuestionnaireActivity.class, tap("Start new plan").getClass());
        close();
        // The floating action button opens the same questionnaire as the menu's Start new plan.
        assertEquals(QuestionnaireActivity.class, tap(phone, phone.current().findViewById(R.id.fab)).getClass());
        close();
        assertEquals(PlansListActivity.class, tap("My plans").getClass());
        close();
        Activity profile = tap("My profile");
        assertEquals(LoginActivity.class, profile.getClass());
        // My profile opens the login screen with the profileMode extra set to true.
        assertTrue(profile.getIntent().getBooleanExtra("profileMode", false));
    }

    @Test
    public void introductionShowsOnceAfterSignInAndAgainFromTheDrawer() {
        Activity intro = start(true);
        assertEquals(OnboardingActivity.class, intro.getClass());
        List<String> titles = new ArrayList<>();
        titles.add(intro.getTitle().toString());
        // Five taps on Next from the first page collect six page titles in order, the first one
        // included.
        for (int i = 0; i < 5; i++) {
            titles.add(tap("Next").getTitle().toString());
        }
        assertEquals(Arrays.asList("Welcome", "How it works", "Who needs a plan?", "Why plan?", "What goes in a plan?",
                "Get started"), titles);
        assertEquals("What goes in a plan?", tap("Previous").getTitle().toString());
        tap("Next");
        // Next on the last page leaves the introduction for the main screen, after which the
        // preference records it as seen.
        assertEquals(MainActivity.class, tap("Next").getClass());
        assertTrue(app().userPreferences.hasSeenOnboarding());

        // A second launch goes straight to the main screen, and the drawer's Introduction item
        // opens it again, from which Skip returns.
        assertEquals(MainActivity.class, new Phone().launch().getClass());
        assertEquals(OnboardingActivity.class, drawer("Introduction").getClass());
        assertEquals(MainActivity.class, tap("Skip").getClass());
    }

    @Test
    public void trackingConsentIsAskedOnTheMainScreenUntilChosenAndTurnsFirebaseOn() {
        // The introduction counts as seen but no tracking choice is made, so the main screen asks
        // the question.
        signedInUser();
        app().userPreferences.setHasSeenOnboarding();
        phone = new Phone();
        phone.launch();
        String question = app().getString(R.string.telemetric_consent_message);
        assertTrue(phone.texts().contains(question));
        // Recreating acts like turning the phone, and one tap on Allow must then remove the
        // question, which holds only if a single copy was showing.
        phone.stack.get(phone.stack.size() - 1).recreate(); // turning the phone keeps one question
        phone.settle();
        tap("Allow");
        assertNull(find(phone, question));
        // Allow both records that a choice was made and turns tracking on.
        assertTrue(app().userPreferences.hasSetInAppTrackingConsent() && app().userPreferences.getInAppTrackingEnabled());
        // Crashlytics keeps its switch here (in the context of the FirebaseApp, which outlives a test's App).
        assertTrue(FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.firebase.crashlytics", 0)
                .getBoolean("firebase_crashlytics_collection_enabled", false));

        // Once the choice is made, a new launch does not ask again.
        phone = new Phone();
        phone.launch();
        assertFalse(phone.texts().contains(question));
    }

    @Test
    public void drawerDocumentsOpenInTheDocumentViewerAndLinksOutAskFirst() throws Exception {
        start(false);
        // Items and folders pair by index, so the i-th drawer item must open
        // docs/<folder>/index.html from the assets.
        String[] items = {"Advice", "Facts and figures", "Further information", "Privacy policy", "Terms and conditions"};
        String[] folders = {"advice", "facts_figures", "further_info", "privacy_policy", "terms_conditions"};
        for (int i = 0; i < items.length; i++) {
            Activity document = drawer(items[i]);
            assertEquals(DocumentActivity.class, document.getClass());
            WebView web = document.findViewById(uk.co.dalsanor.searchabledocuments.R.id.webView1);
            assertEquals("file:///android_asset/docs/" + folders[i] + "/index.html", shadowOf(web).getLastLoadedUrl());
            String page = new String(app().getAssets().open("docs/" + folders[i] + "/index.html").readAllBytes());
            assertTrue(page.contains("<h1>" + items[i] + "</h1>"));
            // Only the first http link of each page is tried: the viewer takes the load over,
            // Phone records no outside intent until OK is tapped, and then the first outside
            // intent carries that link.
            Matcher link = Pattern.compile("href=\"(http[^\"]+)\"").matcher(page);
            if (link.find()) {
                assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
                phone.settle();
                assertTrue(phone.external.isEmpty());
                tap("OK");
                assertEquals(link.group(1), phone.external.get(0).getDataString());
            }
            // Back from each document must return to the main screen before the next item is
            // tried.
            assertEquals(MainActivity.class, phone.back().getClass());
        }
    }

    @Test
    public void helpOpensTheHelpCentreWithTheAppsTagsAndAnAnonymousIdentityWhenNoneIsSet() {
        // Clearing any identity left by earlier tests lets the test see which identity opening
        // help sets.
        Zendesk.INSTANCE.setIdentity(null);
        start(false);
        Activity help = tap(phone, find(phone.current().findViewById(R.id.toolbar), "Help"));
        assertEquals(HelpCenterActivity.class, help.getClass());
        Intent opened = help.getIntent();
        // The intent must carry the first section ID, show the contact option and include tags
        // naming the platform, the app and the version.
        assertEquals(5876512688668L, opened.getLongArrayExtra(HelpCenterActivity.EXTRA_SECTION_IDS)[0]);
        assertTrue(opened.getBooleanExtra(HelpCenterActivity.EXTRA_CONTACT_US_VISIBLE, false));
        assertTrue(opened.getStringArrayListExtra(HelpCenterActivity.EXTRA_REQUEST_TAGS).containsAll(
                Arrays.asList("android", "App: CDM Planning", "App Version: " + BuildConfig.VERSION_NAME)));
        // With no identity set, opening help sets an anonymous identity holding the signed-in
        // user's email.
        assertEquals(email, ((AnonymousIdentity) Zendesk.INSTANCE.getIdentity()).getEmail()); // the user's, kept
        close();

        Zendesk.INSTANCE.setIdentity(null);
        assertEquals(HelpCenterActivity.class, drawer("Help").getClass());
        // Cleared again before the second opening, from the drawer, the identity is anonymous with
        // a null email.
        assertNull(((AnonymousIdentity) Zendesk.INSTANCE.getIdentity()).getEmail());
    }

    @Test
    public void acknowledgementsListTheLibrariesTheAppUses() {
        start(false);
        drawer("Acknowledgements");
        // The notices show in the latest dialog, and its WebView's HTML must name libraries the
        // app uses, RxJava and Material Components among them.
        WebView notices = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String html = shadowOf(notices).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("RxJava") && html.contains("Material Components for Android"));
    }

    @Test
    public void drawerShowsTheAppsVersion() throws Exception {
        start(false);
        openDrawer(phone);
        // The installed version name must match the build's, and the open drawer must show it as
        // text.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertEquals(BuildConfig.VERSION_NAME, version);
        assertNotNull(find(phone.current().findViewById(R.id.nav_view), version));
    }
}
