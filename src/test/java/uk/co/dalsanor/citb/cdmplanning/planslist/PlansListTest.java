/*
 * Exercises the plans list end to end: plans reach the server as the questionnaire sends them, or
 * sit only in the device's database, and opening the list from the main screen syncs the two
 * before rows are read back as name, date and icon strings. Changes the helpers make on the
 * server, such as deleting a project or backdating a plan, act as another device of the user.
 * Activities the list asks for are caught from the application's started-activity queue, and
 * intents to other apps from the phone's record. Two tests write an older database file by hand
 * and check that the upgrade to version 6 keeps its plans.
 */
package uk.co.dalsanor.citb.cdmplanning.planslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.util.UUIDUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import uk.co.dalsanor.citb.cdmplanning.CdmQuestionnaireJsonAdapter;
import uk.co.dalsanor.citb.cdmplanning.MainActivity;
import uk.co.dalsanor.citb.cdmplanning.Phone;
import uk.co.dalsanor.citb.cdmplanning.PlansDataSource;
import uk.co.dalsanor.citb.cdmplanning.QuestionnaireActivity;
import uk.co.dalsanor.citb.cdmplanning.R;
import uk.co.dalsanor.citb.cdmplanning.ServerTest;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan;
import uk.co.dalsanor.citb.cdmplanning.web.client.ProjectApi;
import uk.co.dalsanor.citb.cdmplanning.web.model.Plans;

/** The plans list (issue 7), run from the main menu against the local server. */
public class PlansListTest extends ServerTest {
    /** A small questionnaire as the app writes it: the job name, then a start date; complete when both are given. */
    private static final String PLAN = "{\"pages\":[{\"title\":\"The job\",\"pageID\":\"p1\",\"questions\":["
            + "{\"question\":\"Job name\",\"questionID\":\"q1\",\"answers\":[{\"answer\":\"Job name\",\"answerID\":\"a1\","
            + "\"answerType\":\"editBox\",\"userData1\":\"%s\",\"userDataType1\":\"text\"}]},"
            + "{\"question\":\"Start date\",\"questionID\":\"q2\",\"answers\":[{\"answer\":\"Start date\",\"answerID\":\"a2\","
            + "\"answerType\":\"date\",\"userData1\":\"%s\",\"userDataType1\":\"date\"}]}]}]}";

    /** A tall screen, so the list shows all its rows. */
    @Before
    public void tallScreen() {
        // rows reads the list's child views, and a list holds views only for rows that fit, so the
        // extra height lets every row be read.
        RuntimeEnvironment.setQualifiers("+h1600dp");
    }

    private static String json(String jobName, boolean complete) {
        // A complete plan gets a start date and a draft an empty one; the job name fills the first
        // placeholder.
        return String.format(PLAN, jobName, complete ? "2025-03-01" : "");
    }

    /** Sends a new plan to the server as the questionnaire does. */
    private static Plans send(String jobName, boolean complete) {
        // Parses the JSON with the app's adapter and sends it through the app's own data source,
        // blocking until done; the second of the result is the plan as the server returned it.
        return await(new PlansDataSource(app().appDatabase, app().apiClient, app().loginRepository)
                .sendReportToServer(new CdmQuestionnaireJsonAdapter().fromJson(json(jobName, complete)), null, null, null)
                .toSingle()).getSecond();
    }

    /** Deletes the plan's project on the server, as another device of the user would. */
    private static void deleteElsewhere(Plans plan) {
        // Blocks until the server has deleted the project, so the next sync finds it gone.
        app().apiClient.createService(ProjectApi.class).externalProjectIdProjectDelete(plan.getProjectID().toString()).blockingGet();
    }

    private static List<CachedPlan> devicePlans() {
        // Room refuses queries on the main thread, hence the io scheduler; await then blocks for
        // the result.
        return await(app().appDatabase.planDao().getAll().subscribeOn(Schedulers.io()));
    }

    /** Draft plans saved on the device alone, as the questionnaire keeps them while the server can't be reached. */
    private static void saveOnDevice(String... jobNames) {
        for (String name : jobNames) {
            // Id 0 lets Room assign one; the null external ID marks a plan the server has not
            // received, which the sync test later sees filled in.
            await(app().appDatabase.planDao().add(new CachedPlan(0, json(name, false), null, 1, null, null, OffsetDateTime.now(), 1)).subscribeOn(Schedulers.io()));
        }
    }

    private static CachedPlan devicePlan(Plans plan) {
        // get throws NoSuchElementException when no device plan has that external ID.
        return devicePlans().stream().filter(p -> plan.getExternalID().equals(p.getExternalID())).findFirst().get();
    }

    private static List<String> serverJobNames(String email) {
        // The job name is the first answer of the first question on the first page, as PLAN lays
        // it out; sorting removes the server's order.
        return server.plans(email).stream().map(p -> new CdmQuestionnaireJsonAdapter().fromJson(p.getJson()).getPages()
                .get(0).getQuestions().get(0).getAnswers().get(0).getUserData1()).sorted().toList();
    }

    /** Opens "My plans" from the main menu, starting the app when it is not running. */
    private static Activity openPlansList(Phone phone) {
        app().userPreferences.setHasSeenOnboarding();
        // An already showing main screen is reused rather than launched again.
        Activity main = phone.current() instanceof MainActivity ? phone.current() : phone.launch();
        main.findViewById(R.id.buttonPlansList).performClick();
        // The list is ready once its progress circle is hidden.
        until(phone, () -> !phone.current().findViewById(R.id.progress_circular).isShown());
        return phone.current();
    }

    /** Runs the phone until the condition holds, as the app's network work may outlast one settling. */
    private static void until(Phone phone, BooleanSupplier condition) {
        phone.settle();
        // Up to 41 settles; unlike a plain wait the condition is asserted at the end, so a test
        // fails here when it never holds.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            phone.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Each row showing, as "name|last updated|icon", sorted. */
    private static List<String> rows(Activity list) {
        ViewGroup view = list.findViewById(R.id.list);
        List<String> out = new ArrayList<>();
        // A hidden list gives no rows; each icon is named by the drawable resource it was created
        // from.
        for (int i = 0; view.isShown() && i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            ImageView icon = row.findViewById(R.id.planIcon);
            out.add(((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.lastUpdated)).getText()
                    + "|" + list.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }
        Collections.sort(out);
        return out;
    }

    private static View row(Activity list, String name) {
        ViewGroup view = list.findViewById(R.id.list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (((TextView) view.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
                return view.getChildAt(i);
            }
        }
        // Rows match on their whole name; a missing one fails the test.
        throw new AssertionError("No row " + name);
    }

    /** Picks an item of the row's menu and runs until the condition holds. */
    private static void menu(Phone phone, String name, int item, BooleanSupplier until) {
        row(phone.current(), name).findViewById(R.id.actionMenu).performClick();
        // The click opened the latest popup; its item runs by id as a tap on it would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        until(phone, until);
    }

    /** The next activity the app asks for, taken before the phone starts it. */
    private static Intent started() {
        // Polls the application's queue of started activities after idling the main looper, taking
        // the first intent; up to 2000 polls 10 ms apart, so at least 20 s of sleep before giving
        // up.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("No activity started");
    }

    private static String date(OffsetDateTime time) {
        // The short localised date of the default locale, as the list's last-updated text is
        // compared with it.
        return time.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT));
    }

    @Test
    public void listShowsEachPlanOnceSyncedBothWaysWithItsIcon() {
        String email = signedInUser();
        Phone phone = new Phone();
        Activity list = openPlansList(phone);
        assertTrue(list.findViewById(R.id.buttonCreate).isShown());
        // The create button asks for the questionnaire; back returns to the list.
        list.findViewById(R.id.buttonCreate).performClick();
        assertEquals(QuestionnaireActivity.class.getName(), started().getComponent().getClassName());
        phone.back();

        Plans loft = send("Loft conversion", false);
        Plans garage = send("Garage", true);
        // Noon UTC keeps the same calendar day in any zone within twelve hours of UTC.
        OffsetDateTime old = OffsetDateTime.now(ZoneOffset.UTC).minusMonths(6).plusDays(3).withHour(12);
        server.backdatePlan(garage.getExternalID(), old);
        Plans porch = send("Porch", true);
        send("Barn", true);
        Plans shed = send("Shed", false);
        // The five plans sent above are now on the device after the list's sync.
        openPlansList(phone);
        assertEquals(5, devicePlans().size());
        phone.back();

        // Then the loft is renamed on the device, the shed deleted on another device and the porch's PDF fetched.
        CachedPlan local = devicePlan(loft);
        await(app().appDatabase.planDao().update(new CachedPlan(local.getId(), json("Loft extension", false), local.getProjectID(),
                local.getVersion(), local.getTemplateID(), local.getExternalID(), local.getLastUpdated().plusMinutes(1), 1))
                .subscribeOn(Schedulers.io()).toSingleDefault(0));
        // The rename above is a minute newer than the device copy; the shed, deleted on the server
        // alone, must leave the device at the next sync.
        deleteElsewhere(shed);
        // Of the two complete plans, only the porch has a PDF, which gives it the tick icon below.
        await(app().syncRepository.generatePdf(devicePlan(porch)));

        // The next sync must renew the session before it can run.
        server.expireAccessTokens();
        list = openPlansList(phone);
        String today = date(server.plans(email).get(0).getLastUpdatedDate());
        // A complete plan shows green, a draft orange, a complete one with its PDF a tick, and the
        // backdated garage red with an exclamation mark.
        assertEquals(List.of("Barn|Last updated " + today + "|ic_circle_green",
                "Garage|Last updated " + date(old) + "|ic_circle_red_with_exclamation_mark",
                "Loft extension|Last updated " + today + "|ic_circle_orange",
                "Porch|Last updated " + today + "|ic_circle_green_with_tick"), rows(list));
        assertTrue(phone.texts().contains(list.getString(R.string.plans_list_notice_message)));
        assertEquals(List.of("Barn", "Garage", "Loft extension", "Porch"), serverJobNames(email));
        assertEquals(4, devicePlans().size());
        assertEquals(6, app().appDatabase.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void openingADraftEditsItAndACompletedPlanShowsItsPdf() throws Exception {
        signedInUser();
        Plans loft = send("Loft conversion", false);
        Plans garage = send("Garage", true);
        Plans porch = send("Porch", true);
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
        // A viewer with a filter for viewing PDFs makes the ACTION_VIEW intent below resolve.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        Phone phone = new Phone();
        openPlansList(phone);
        // The PDF is made after the list opened, yet the click below opens it.
        File porchPdf = await(app().syncRepository.generatePdf(devicePlan(porch)));

        row(phone.current(), "Loft conversion").performClick();
        Intent edit = started();
        assertEquals(QuestionnaireActivity.class.getName(), edit.getComponent().getClassName());
        // A draft opens the questionnaire on its device id.
        assertEquals(devicePlan(loft).getId(), edit.getIntExtra("planId", -1));

        row(phone.current(), "Garage").performClick();
        Intent generate = started();
        assertEquals(QuestionnaireActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals(devicePlan(garage).getId(), generate.getIntExtra("planId", -1));
        // A complete plan without a PDF opens the questionnaire with the flag to show the PDF at
        // once.
        assertTrue(generate.getBooleanExtra("showPdfImmediately", false));

        row(phone.current(), "Porch").performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content URI under the package's authority, the file name encoded.
        assertEquals("content://uk.co.dalsanor.citb.cdmplanning/plans/" + Uri.encode(porchPdf.getName()), view.getDataString());
    }

    @Test
    public void duplicatingSendsACopyThatTheListShows() {
        String email = signedInUser();
        send("Loft conversion", false);
        Phone phone = new Phone();
        openPlansList(phone);
        menu(phone, "Loft conversion", R.id.menu_duplicate, () -> rows(phone.current()).size() == 2);
        assertEquals(List.of("Loft conversion", "Loft conversion (copy)"), serverJobNames(email));
        // Sorted rows put the copy first: "Loft conversion (copy)|" comes before "Loft
        // conversion|" because a space sorts before the bar.
        assertTrue(rows(phone.current()).get(0).startsWith("Loft conversion (copy)|"));
    }

    @Test
    public void deletingAfterConfirmingRemovesThePlanFromServerAndDevice() {
        String email = signedInUser();
        send("Shed", false);
        send("Garage", true);
        Phone phone = new Phone();
        openPlansList(phone);
        // The condition holds at once, so this settles just once before the confirmation is looked
        // for.
        menu(phone, "Shed", R.id.menu_delete, () -> true);
        assertTrue(phone.texts().contains(phone.current().getString(R.string.dialog_plan_delete_confirm_message)));
        ((DialogFragment) ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("delete"))
                .getDialog().findViewById(R.id.buttonDelete).performClick();
        // The delete button is clicked on the fragment tagged "delete"; its message shows the
        // deletion finished.
        until(phone, () -> phone.texts().contains("Deleted Shed."));
        assertEquals(List.of("Garage"), serverJobNames(email));
        assertEquals(1, devicePlans().size());
        assertEquals(1, rows(phone.current()).size());
    }

    @Test
    public void sharingFetchesThePdfOrShowsWhyItFailed() throws Exception {
        signedInUser();
        send("Garage", true);
        Plans barn = send("Barn", true);
        Phone phone = new Phone();
        openPlansList(phone);
        menu(phone, "Garage", R.id.menu_share, () -> !phone.external.isEmpty());
        // The share intent is the last one sent to another app.
        Intent share = phone.external.get(phone.external.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://uk.co.dalsanor.citb.cdmplanning/plans/CDM%20Plan%20-%20Garage.pdf", uri.toString());
        // The shared file starts with the PDF header bytes.
        assertTrue(new String(Files.readAllBytes(new File(app().plansDir, "CDM Plan - Garage.pdf").toPath())).startsWith("%PDF"));

        deleteElsewhere(barn);
        String failed = phone.current().getString(R.string.dialog_form_send_form_failed_other_message);
        // The barn's project is gone from the server, so fetching its PDF fails with the
        // other-failure message.
        menu(phone, "Barn", R.id.menu_share, () -> phone.texts().contains(failed));
        DialogFragment progress = (DialogFragment) ((FragmentActivity) phone.current()).getSupportFragmentManager()
                .findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag("send_data_progress");
        // The progress fragment sits in the child manager of the fragment in the container;
        // absent, without a dialog or not showing each mean the progress has closed.
        assertTrue(progress == null || progress.getDialog() == null || !progress.getDialog().isShowing());
    }

    @Test
    public void syncKeepsPlansNotYetSentAndPlansWhileOffline() throws Exception {
        String email = signedInUser();
        // Two plans saved while the server could not be reached, as the questionnaire keeps them.
        saveOnDevice("Loft conversion", "Garage");
        Phone phone = new Phone();
        openPlansList(phone);
        // Opening the list sends the device-only drafts to the server.
        assertEquals(List.of("Garage", "Loft conversion"), serverJobNames(email));
        phone.back();
        assertEquals(2, rows(openPlansList(phone)).size());
        // A second opening sends nothing more, and every device plan now holds an external ID.
        assertEquals(2, server.plans(email).size());
        assertTrue(devicePlans().stream().allMatch(p -> p.getExternalID() != null));
        phone.back();

        saveOnDevice("Shed", "Porch");
        server.stop();
        try {
            // With the server down the list still opens and shows the four device plans.
            assertEquals(4, rows(openPlansList(phone)).size());
            assertEquals(4, devicePlans().size());
        } finally {
            // Restarted whatever the assertions did, for the tests that follow.
            startServer();
        }
    }

    @Test
    public void aSessionThatCanNoLongerBeRenewedStillListsTheDevicesPlans() {
        signedInUser();
        saveOnDevice("Loft conversion", "Garage");
        Phone phone = new Phone();
        openPlansList(phone);
        phone.back();
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        // With the session neither valid nor renewable the device's plans still list; only names
        // are compared.
        assertEquals(List.of("Garage", "Loft conversion"), rows(openPlansList(phone)).stream().map(r -> r.split("\\|")[0]).toList());
    }

    @Test
    public void aVersion4PlanNeverModifiedIsUpgradedWithItsCreationTimeAsLastUpdated() {
        File file = app().getDatabasePath("plans.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Version 4 had created and modified columns; the file is written before the test's
            // first query opens it through Room.
            v4.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, "
                    + "`version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `created` TEXT NOT NULL, `modified` TEXT)");
            v4.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            v4.execSQL("INSERT INTO room_master_table VALUES (42, 'version 4')");
            // Creation time only, no modification time.
            v4.execSQL("INSERT INTO plans (json, created) VALUES (?, ?)", new Object[] {json("Shed", false), "2024-11-02T08:15Z"});
            v4.setVersion(4);
        }
        // The never-modified plan's last-updated time is its creation time.
        assertEquals(List.of(OffsetDateTime.parse("2024-11-02T08:15Z")), devicePlans().stream().map(CachedPlan::getLastUpdated).toList());
    }

    @Test
    public void aVersion5DatabaseIsUpgradedTo6KeepingItsPlans() {
        String email = signedInUser();
        Plans garage = send("Garage", true);
        File file = app().getDatabasePath("plans.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase v5 = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Version 5 has lastUpdated and a unique index on externalID; the garage row keeps the
            // server's ids, its UUID as 16 bytes, and the loft only JSON and a time, as an unsent
            // plan.
            v5.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT, `projectID` TEXT, "
                    + "`version` INTEGER, `templateID` INTEGER, `externalID` BLOB, `lastUpdated` TEXT NOT NULL)");
            v5.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_plans_externalID` ON `plans` (`externalID`)");
            v5.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            v5.execSQL("INSERT INTO room_master_table VALUES (42, 'version 5')");
            v5.execSQL("INSERT INTO plans (json, projectID, version, templateID, externalID, lastUpdated) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {json("Garage", true), garage.getProjectID().toString(), garage.getVersion(), garage.getTemplateID(),
                            UUIDUtil.convertUUIDToByte(garage.getExternalID()), garage.getLastUpdatedDate().toString()});
            v5.execSQL("INSERT INTO plans (json, lastUpdated) VALUES (?, ?)", new Object[] {json("Loft conversion", false), "2025-01-10T09:30Z"});
            v5.setVersion(5);
        }

        // This first query opens the file and runs the upgrade.
        List<CachedPlan> upgraded = devicePlans();
        assertEquals(6, app().appDatabase.getOpenHelper().getReadableDatabase().getVersion());
        // Both rows get status 1.
        assertEquals(List.of(1, 1), upgraded.stream().map(CachedPlan::getStatus).toList());
        assertEquals(garage.getExternalID(), devicePlan(garage).getExternalID());
        assertEquals(garage.getLastUpdatedDate(), devicePlan(garage).getLastUpdated());
        // The loft comes second in the device's order; its JSON and time are unchanged.
        assertEquals(json("Loft conversion", false), upgraded.get(1).getJson());
        assertEquals(OffsetDateTime.parse("2025-01-10T09:30Z"), upgraded.get(1).getLastUpdated());

        // Both upgraded plans show on the list, and the sync sends the loft, so the server holds
        // both.
        assertEquals(List.of("Garage", "Loft conversion"), rows(openPlansList(new Phone())).stream().map(r -> r.split("\\|")[0]).toList());
        assertEquals(List.of("Garage", "Loft conversion"), serverJobNames(email));
    }
}
