/*
 * Tests how server alerts appear as dialogs when the app opens on its main screen. Each test first
 * makes a quiet user by marking every alert the server already has for them as never to show
 * again. It then adds alerts whose show periods are set in hours around one shared now, launches
 * through Phone and reads back the HTML that the dialog's WebView loaded. seen records viewings
 * through the app's own web client, and onServer reads an alert back to check what a tap recorded.
 */
package uk.co.dalsanor.citb.cdmplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.Base64;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import uk.co.dalsanor.citb.cdmplanning.web.model.AlertModel;

/** Server alerts on the main menu (alerts are the server's for every user, so each test starts with none due). */
public class MainScreenAlertsTest extends ServerTest {
    /**
     * One instant for the whole test, so every show period and seen time is an offset from the
     * same point.
     */
    private final OffsetDateTime now = OffsetDateTime.now();
    private String email;
    private Phone phone;

    /** A signed-in user who has seen the introduction, chosen about tracking and has no alert due. */
    private void quietUser() {
        email = signedInUser();
        app().userPreferences.setHasSeenOnboarding();
        app().userPreferences.setInAppTrackingEnabled(false);
        // Marking every alert already on the shared server as never to show again clears what
        // other tests left, so only this test's alerts can appear.
        for (AlertModel alert : server.alerts(email)) {
            seen(alert.getId(), now, true);
        }
    }

    /** Records on the server, through the app's web client, that the user saw the alert then. */
    private void seen(UUID alert, OffsetDateTime lastShown, boolean neverShowAgain) {
        // toSingleDefault turns the completion of the request into a single value of 0, which
        // await can wait for before the test goes on.
        await(app().loginRepository.getDataSource()
                .seenAlert(new AlertModel().id(alert).lastShown(lastShown).neverShowAgain(neverShowAgain)).toSingleDefault(0));
    }

    private UUID alert(String html, long startHours, long endHours, boolean showOnce) {
        // Hours are relative to now: alert(html, -24, 24, false) shows from a day ago until a day
        // ahead.
        return server.addAlert(html, now.plusHours(startHours), now.plusHours(endHours), showOnce);
    }

    private AlertModel onServer(UUID id) {
        // Throws if the user's list no longer holds the alert, so it is used only for alerts
        // expected to stay.
        return server.alerts(email).stream().filter(a -> a.getId().equals(id)).findFirst().orElseThrow();
    }

    /** The alert dialogs showing. */
    private static List<Dialog> alertDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts only dialogs still showing that hold the alert web view, so dismissed dialogs
            // and other kinds of dialog are ignored.
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogWebView) != null) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** Starts the app and gives the HTML of the alert it shows, or null when none shows. */
    private String launch() {
        phone = new Phone();
        assertEquals(MainActivity.class, phone.launch().getClass());
        List<Dialog> dialogs = alertDialogs();
        if (dialogs.isEmpty()) {
            return null;
        }
        assertEquals(1, dialogs.size());
        WebView web = dialogs.get(0).findViewById(R.id.dialogWebView);
        // The HTML arrives in the WebView as Base64 data, so decoding it as UTF-8 gives back the
        // text that was passed to alert.
        return new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    private void tap(String text) {
        MainScreenTest.tap(phone, MainScreenTest.find(phone, text));
    }

    @Test
    public void aCurrentAlertShowsOnceADayUntilClosedOrNeverShownAgainAndShowOnceAlertsHideThatChoice() {
        quietUser();
        UUID closure = alert("<p>Site office <b>closed</b> on Friday</p>", -24, 24, false);
        assertEquals("<p>Site office <b>closed</b> on Friday</p>", launch());
        // Recreating the top activity acts like turning the phone; after it settles, exactly one
        // alert dialog must still be showing.
        phone.stack.get(phone.stack.size() - 1).recreate(); // turning the phone keeps one dialog
        phone.settle();
        assertEquals(1, alertDialogs().size());
        tap("Don't show me this again");
        assertTrue(alertDialogs().isEmpty());
        assertTrue(onServer(closure).isNeverShowAgain());
        assertNotNull(onServer(closure).getLastShown());

        UUID template = alert("<p>New plan template</p>", -1, 1, true);
        assertEquals("<p>New plan template</p>", launch());
        assertNull(MainScreenTest.find(phone, "Don't show me this again"));
        tap("Close");
        assertTrue(alertDialogs().isEmpty());
        // After one viewing, a show-once alert is gone from the server's list for this user.
        assertTrue(server.alerts(email).stream().noneMatch(a -> a.getId().equals(template))); // seen once
        assertNull(launch());
    }

    @Test
    public void onlyAlertsInsideTheirShowPeriodAndNotSeenInTheLastDayOrMarkedNeverAgainShow() {
        quietUser();
        alert("<p>Not yet</p>", 1, 24, false);
        alert("<p>Over</p>", -48, -1, false);
        // Seen an hour ago falls inside the one-day gap and Never again is marked, while Not yet
        // and Over lie outside their periods, which leaves only the alert seen two days ago to
        // show.
        seen(alert("<p>Seen an hour ago</p>", -72, 24, false), now.minusHours(1), false);
        seen(alert("<p>Never again</p>", -72, 24, false), now.minusDays(2), true);
        seen(alert("<p>Seen two days ago</p>", -72, 24, false), now.minusDays(2), false);
        assertEquals("<p>Seen two days ago</p>", launch());
        tap("Close");
        // Closing it records the viewing, so the next launch finds nothing due.
        assertNull(launch());
    }
}
