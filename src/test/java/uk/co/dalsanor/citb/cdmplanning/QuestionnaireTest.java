/*
 * Drives the questionnaire screen end to end under Robolectric against the class's local server.
 * Each test creates and signs in a fresh user, launches the app through a Phone, taps "Start new
 * plan", then fills pages by finding views by their text or hint and tapping or typing. The
 * helpers look in the current pager page or in the latest showing dialog, climb from a found label
 * to the nearest clickable ancestor, and settle the phone after every action so posted work runs
 * before the next step. Answers are checked by mapping the view model's wizard model back to a
 * Questionnaire and keying every answer by its id. Saved plans are also checked on the server and
 * in the device database.
 */
package uk.co.dalsanor.citb.cdmplanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;
import uk.co.dalsanor.citb.cdmplanning.login.data.Result;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Answer;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Question;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.QuestionPage;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.model.Questionnaire;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan;
import uk.co.dalsanor.citb.cdmplanning.web.model.Company;
import uk.co.dalsanor.citb.cdmplanning.web.model.Users;

/** The questionnaire's jobs (issue 6), from the main menu's "new plan", signed in against the local server. */
@Config(qualifiers = "w411dp-h3000dp")
public class QuestionnaireTest extends ServerTest {
    /**
     * Static so it keeps counting across the test instances JUnit creates, while the server lives
     * for the whole class, so each test gets an e-mail no earlier test used. It is separate from
     * ServerTest's own counter, which uses a different prefix.
     */
    private static int users;
    /**
     * Set by newPlan, so every helper that reads the screen needs newPlan to have run first.
     */
    private Phone phone;
    /**
     * The signed-in user's address, used to check the prefill and to look up this user's plans on
     * the server.
     */
    private String email;

    /** Signs in a user of Mason Builders and starts a new plan from the main menu. */
    private Activity newPlan() {
        // Pre-increment, so the first test's user is planner1.
        email = "planner" + (++users) + "@builder.example";
        server.addUser(new Users().email(email).password(PASSWORD).firstName("Sam").surname("Mason").communicationsOptIn(false),
                new Company().companyName("Mason Builders"));
        // Signs in through the app's own repository before launch, so the app starts signed in;
        // any result other than Success fails the test.
        assertTrue(await(app().loginRepository.login(email, PASSWORD, app().syncRepository)) instanceof Result.Success);
        // Set before launch so the first launch can go past the splash straight to MainActivity,
        // which the check two lines down requires.
        app().userPreferences.setHasSeenOnboarding();
        app().userPreferences.setInAppTrackingEnabled(false);
        phone = new Phone();
        phone.launch();
        // The splash may need more than one settle to move on, so up to ten more are allowed.
        until(() -> !(phone.current() instanceof SplashActivity));
        assertShowing(MainActivity.class);
        // Searches the whole window rather than page(), because MainActivity has no pager.
        tap(find(phone.current().getWindow().getDecorView(), "Start new plan"));
        return assertShowing(QuestionnaireActivity.class);
    }

    /** Settles again while the server's answer takes longer than settle() waits for. */
    private void until(BooleanSupplier done) {
        // Checks done before each settle, so a condition already true costs nothing. It never
        // fails by itself after ten rounds; the caller's next assertion reports it.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
            phone.settle();
        }
    }

    private Activity assertShowing(Class<? extends Activity> type) {
        // The screen's texts are the failure message, so a wrong screen shows what it says.
        assertEquals(phone.texts(), type, phone.current().getClass());
        return phone.current();
    }

    private Activity open(Intent intent) {
        // The intent starts from the current activity; settle() hands back whatever activity ends
        // up showing.
        phone.current().startActivity(intent);
        return phone.settle();
    }

    private static Intent plan(int planId) {
        // Saved plans are reopened by their device database id, passed under "planId".
        return new Intent(app(), QuestionnaireActivity.class).putExtra("planId", planId);
    }

    private ViewPager2 pager() {
        return phone.current().findViewById(R.id.pager);
    }

    /** The page showing in the pager. */
    private View page() {
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child. The current
        // page is the holder bound at the current item, which must exist or itemView throws.
        RecyclerView pages = (RecyclerView) pager().getChildAt(0);
        return pages.findViewHolderForAdapterPosition(pager().getCurrentItem()).itemView;
    }

    private static View dialog() {
        // Yields null both when no dialog was ever shown and when the latest one is dismissed;
        // tap(String) relies on this to fall back to the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static View find(View root, String text) {
        return find(root, text, TextView.class);
    }

    /** The first shown view of the type under root whose text (or, for a field, hint) is the given one. */
    private static <T extends View> T find(View root, String text, Class<T> type) {
        // Invisible or gone subtrees are skipped, so a hidden question is not found; tests assert
        // hidden questions with assertNull this way.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The cast to TextView holds because every caller asks for TextView or a subclass. An
        // empty field still matches by its hint, e.g. "Job name" before anything is typed. A null
        // hint becomes the string "null" and matches nothing real.
        if (type.isInstance(root) && (text.contentEquals(((TextView) root).getText())
                || root instanceof EditText && text.contentEquals(String.valueOf(((EditText) root).getHint())))) {
            return type.cast(root);
        }
        // Depth first, children in index order, so when two views share a label the earliest in
        // the tree wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), text, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private EditText field(String hint) {
        return field(page(), hint);
    }

    private static EditText field(View root, String hint) {
        return find(root, hint, EditText.class);
    }

    /**
     * Tick boxes and radio buttons are matched by their own text on the current page only, never
     * in a dialog.
     */
    private CompoundButton box(String text) {
        return find(page(), text, CompoundButton.class);
    }

    private void tap(View view) {
        // Fails with the screen's texts when the lookup returned null.
        assertNotNull(phone.texts(), view);
        // A found label is often a plain TextView inside a clickable row, so the click goes to the
        // first ancestor with a listener. A CompoundButton is clicked as is, because performClick
        // toggles it even without a listener.
        while (!(view instanceof CompoundButton) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs whatever the click posted before the next step looks at the screen.
        phone.settle();
    }

    private void tap(String text) {
        // A showing dialog takes precedence, so "OK" or "Submit" hits the dialog's button even if
        // the page beneath has the same text.
        tap(find(dialog() != null ? dialog() : page(), text));
    }

    private void next() {
        // The forward button reads "Next" on earlier pages and "Submit" on the last, and it stays
        // on a page whose answers are incomplete.
        tap(phone.current().findViewById(R.id.buttonBar2));
    }

    /** Types into a field and waits out the half second after which the answer is kept. */
    private void type(EditText field, String text) {
        assertNotNull(field);
        field.setText(text);
        // Advances the paused main looper's clock past the half-second delay, so the delayed save
        // of the answer runs. Without it the typed text would show but not reach the model.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        phone.settle();
    }

    private void address(View root, String line1, String town, String postcode) {
        // Each line goes through its own delay, so each is kept before the next is typed.
        type(field(root, "Address line 1"), line1);
        type(field(root, "Town or city"), town);
        type(field(root, "Postcode"), postcode);
    }

    private void pickDate(int year, int month, int day) {
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
    }

    /**
     * Throws if no box has that text, since box() then returns null.
     */
    private boolean ticked(String text) {
        return box(text).isChecked();
    }

    private QuestionnaireViewModel viewModel() {
        // A provider on the activity returns the instance already in its store, so this reads the
        // same model the screen uses. Only valid while the current activity is a
        // QuestionnaireActivity.
        return new ViewModelProvider((QuestionnaireActivity) phone.current()).get(QuestionnaireViewModel.class);
    }

    /** Each answer of the plan as the app would send it, by answer id. */
    private Map<String, Answer> answers() {
        // Goes through the same mapper that builds the JSON, so assertions see answers in their
        // sent form.
        return answers(new CdmWizardJsonUiDataMapper().toJson(viewModel().getWizardModel().getValue()));
    }

    private static Map<String, Answer> answers(Questionnaire questionnaire) {
        // Keyed by answer id; if two answers shared an id, the one on the later page would replace
        // the earlier.
        Map<String, Answer> answers = new HashMap<>();
        for (QuestionPage page : questionnaire.getPages()) {
            for (Question question : page.getQuestions()) {
                question.getAnswers().forEach(answer -> answers.put(answer.getAnswerID(), answer));
            }
        }
        return answers;
    }

    private static String data(Answer answer) {
        // String concatenation prints a null as the word null, so expected values such as "|||"
        // also pin down that unset fields are empty strings.
        return answer.getUserData1() + "|" + answer.getUserDataType1() + "|" + answer.getUserData2() + "|" + answer.getUserDataType2();
    }

    private List<CachedPlan> devicePlans() {
        // The query runs on the io scheduler, and await pumps the main looper until the list
        // arrives.
        return await(app().appDatabase.planDao().getAll().subscribeOn(Schedulers.io()));
    }

    /** Page 0 complete with the given job, then on to the site page. */
    private void jobPage(String jobName) {
        // A job name and one kind of work are enough for next() to leave page 0.
        type(field("Job name"), jobName);
        tap(box("New build"));
        next();
    }

    /** Pages 0 to 2 complete with the given job, then on to the contractors page. */
    private void toContractorsPage(String jobName) {
        jobPage(jobName);
        // Answers the site page, then on the dates page confirms the start date picker at its
        // default date.
        tap(box("On site"));
        next();
        tap("Select start date");
        tap("OK");
        next();
    }

    /** Answers one of each row type, on the job, site, dates and contractors pages. */
    private void answerEachRowType() {
        type(field("Job name"), "Loft conversion");
        address(page(), "1 High Street", "Leeds", "LS1 1AA");
        tap(box("New build"));
        // Ticking Other reveals the "Other work" field typed into next. It also clears New build,
        // which the saved-plan test expects as 0.
        tap(box("Other"));
        type(field("Other work"), "Extension");
        next();
        // This "Other" is the site page's office choice, whose address fields then show on the
        // same page.
        tap(box("Other"));
        address(page(), "2 Mill Lane", "York", "YO1 7HH");
        tap(box("Working at height"));
        tap(box("Excavations"));
        // The Depth field exists only once Excavations is ticked.
        type(field("Depth"), "3 m");
        next();
        tap("Select start date");
        // pickDate takes a calendar month and subtracts one for DatePicker, so 3 is March. The
        // page shows the date month first.
        pickDate(2025, 3, 1);
        tap("OK");
        tap(find(page(), "Add a date"));
        type(field(dialog(), "Description, e.g. Roof complete"), "Roof on");
        pickDate(2025, 6, 30);
        tap("OK");
        next();
        // The new company is then ticked below, the step the submit test shows is needed for a
        // complete contractors page.
        tap("Add company");
        type(field(dialog(), "Company name"), "Acme Roofing");
        address(dialog(), "3 Dock Road", "Hull", "HU1 1AA");
        tap("OK");
        tap(box("Acme Roofing"));
    }

    @Test
    public void newPlanShowsTheFirstPageWithTheUserPrefilled() {
        newPlan();
        // Name, e-mail and company come from the user and company newPlan registered on the
        // server.
        assertEquals("Sam Mason", field("Name").getText().toString());
        assertEquals(email, field("E-mail").getText().toString());
        assertEquals("Mason Builders", field("Company name").getText().toString());
        assertEquals("", field("Job name").getText().toString());
        // The back button is hidden on the first page.
        assertEquals(View.INVISIBLE, phone.current().findViewById(R.id.buttonBar1).getVisibility());
        assertEquals("Next", ((TextView) phone.current().findViewById(R.id.buttonBar2)).getText().toString());
    }

    @Test
    public void eachRowTypeKeepsItsAnswer() {
        newPlan();
        type(field("Job name"), "A job name well over the fifty characters allowed for it");
        // The input is longer than 50 characters and is cut to 50, so the field itself enforces
        // the limit.
        assertEquals(50, field("Job name").getText().length());
        type(field("E-mail"), "sam@");
        tap(box("New build"));
        next();
        // An invalid e-mail keeps next() on page 0 and colours that question's title with
        // mark_wrong.
        assertEquals(0, pager().getCurrentItem());
        TextView emailTitle = (TextView) find(page(), "Your e-mail");
        assertEquals(ContextCompat.getColor(app(), R.color.mark_wrong), emailTitle.getCurrentTextColor());
        type(field("E-mail"), email);
        tap(box("Demolition"));
        // Demolition and New build exclude each other, and Demolition adds a warning text.
        assertFalse(ticked("New build"));
        assertTrue(phone.texts().contains("Demolition needs an asbestos survey first."));
        tap(box("New build"));
        next();
        tap(box("On site"));
        next();
        next();

        // A date, then "not known"; a named date added (not taking the other answer's "not known"), edited and deleted.
        tap("Select start date");
        pickDate(2025, 3, 1);
        tap("OK");
        assertNotNull(find(page(), "03/01/2025"));
        // Tapping the shown date reopens its picker, where "Not known yet" replaces the date with
        // the text "unknown".
        tap("03/01/2025");
        tap("Not known yet");
        tap("OK");
        tap(find(page(), "Add a date"));
        type(field(dialog(), "Description, e.g. Roof complete"), "Scaffold up");
        pickDate(2025, 4, 2);
        tap("OK");
        // A named date reopens by tapping its "name: date" label; renaming it keeps the date.
        tap("Scaffold up: 04/02/2025");
        type(field(dialog(), "Description, e.g. Roof complete"), "Scaffold down");
        tap("OK");
        tap(find(page(), "Add a date"));
        type(field(dialog(), "Description, e.g. Roof complete"), "Handover");
        pickDate(2025, 9, 1);
        tap("OK");
        // There are two key-date slots, KeyDate1 and KeyDate2, so "Add a date" goes once both are
        // in use and returns after a delete.
        assertNull("both dates in use", find(page(), "Add a date"));
        tap("Handover: 09/01/2025");
        tap(dialog().findViewById(R.id.buttonDelete));
        assertNull(find(page(), "Handover: 09/01/2025"));
        assertNotNull(find(page(), "Add a date"));
        Map<String, Answer> answers = answers();
        // The start date's data is "unknown" as text, not a date. KeyDate1 keeps the rename with
        // the first date, and the deleted KeyDate2 is all empty.
        assertEquals("unknown|text||", data(answers.get("StartDate")));
        assertEquals("Scaffold down|text|2025-04-02|date", data(answers.get("KeyDate1")));
        assertEquals("|||", data(answers.get("KeyDate2")));
        next();

        // A company added, edited and deleted; while there, it can be ticked as the principal contractor.
        tap("Add company");
        type(field(dialog(), "Company name"), "Acme Roofing");
        address(dialog(), "3 Dock Road", "Hull", "HU1 1AA");
        tap("OK");
        // A company's row is labelled by its address parts joined with commas; tapping it reopens
        // the edit dialog.
        tap("3 Dock Road,Hull,HU1 1AA");
        type(field(dialog(), "Company name"), "Acme Roofing Ltd");
        tap("OK");
        tap(box("Acme Roofing Ltd"));
        // The address is kept as its three lines, each followed by a blank line, except the
        // postcode, which has a single newline.
        assertEquals("Acme Roofing Ltd|text|3 Dock Road\n\nHull\n\nHU1 1AA\n|address", data(answers().get("Contractor1")));
        // Ticking a company stores 1 in PrincipalIs1, with the ticked company's answer id as an ID
        // in the second field.
        assertEquals("1|bool|Contractor1|ID", data(answers().get("PrincipalIs1")));
        tap("3 Dock Road,Hull,HU1 1AA");
        // The end icon of the dialog's text input removes the company, leaving Contractor1 empty.
        tap(dialog().findViewById(com.google.android.material.R.id.text_input_end_icon));
        assertNull(find(page(), "Acme Roofing Ltd"));
        assertEquals("|||", data(answers().get("Contractor1")));
    }

    @Test
    public void answeringShowsWhatDependsOnItAndUnansweringHidesIt() {
        newPlan();
        // Stopped and started again, as when another screen was over it, the page still follows its answers.
        phone.stack.get(phone.stack.size() - 1).pause().stop().restart().resume();
        next();
        assertEquals(0, pager().getCurrentItem());
        // next() on the empty page 0 stayed and marked the Job name title; typing a name clears
        // the mark.
        assertEquals(ContextCompat.getColor(app(), R.color.mark_wrong), ((TextView) find(page(), "Job name")).getCurrentTextColor());
        type(field("Job name"), "Barn");
        assertNotEquals(ContextCompat.getColor(app(), R.color.mark_wrong), ((TextView) find(page(), "Job name")).getCurrentTextColor());
        jobPage("Barn");
        // The depth question follows the Excavations box both ways on the same page.
        assertNull(find(page(), "How deep are the excavations?"));
        tap(box("Excavations"));
        assertNotNull(find(page(), "How deep are the excavations?"));
        tap(box("Excavations"));
        assertNull(find(page(), "How deep are the excavations?"));
        tap(box("On site"));
        next();
        assertNotNull(find(page(), "Start date"));

        // Demolition adds its page after the site page.
        tap(phone.current().findViewById(R.id.buttonBar1));
        // Two presses of the back button return to page 0.
        tap(phone.current().findViewById(R.id.buttonBar1));
        // Demolition replaces New build, so two next() calls pass the site page and land on the
        // added asbestos page.
        tap(box("Demolition"));
        next();
        next();
        assertNotNull(phone.texts(), find(page(), "Has an asbestos survey been done?"));
        tap(phone.current().findViewById(R.id.buttonBar1));
        tap(phone.current().findViewById(R.id.buttonBar1));
        // Choosing New build again drops the asbestos page, so the same two steps reach the dates
        // page.
        tap(box("New build"));
        next();
        next();
        assertNotNull(find(page(), "Start date"));
    }

    @Test
    public void aPageNeedingEitherOfTwoAnswersShowsOnceWhenBothAreGiven() {
        // p2 lists both a1 and a2 in requiresIDs. With both ticked it must appear exactly once,
        // not once for each answer it depends on.
        CdmQuestionnaireWizardModel model = new CdmQuestionnaireWizardModel(new CdmQuestionnaireJsonAdapter().fromJson(
                "{pages:[{title:'Work',pageID:'p1',questions:[{question:'Work',questionID:'q1',answers:["
                        + "{answer:'Roof',answerID:'a1',answerType:'tickBox'},{answer:'Walls',answerID:'a2',answerType:'tickBox'}]}]},"
                        + "{title:'Scaffold',pageID:'p2',requiresIDs:['a1','a2'],questions:[]}]}"));
        CdmQuestionModelPage work = (CdmQuestionModelPage) model.findByKey("p1");
        // The page data is written directly, and notifyDataChanged makes the model recompute its
        // page sequence.
        work.getData().putBoolean("a1", true);
        work.getData().putBoolean("a2", true);
        work.notifyDataChanged();
        assertEquals(List.of("p1", "p2"), model.getCurrentPageSequence().stream().map(CdmBasePage::getKey).toList());
    }

    @Test
    public void aKeyDateNamedButNotYetDatedKeepsItsNameWhenThePlanIsOpened() throws Exception {
        newPlan();
        // The replace matches the asset's exact spacing; if that text is absent nothing changes
        // and the assertion below fails.
        String json = new String(app().getAssets().open("questionnaire.json").readAllBytes()).replace(
                "\"answerID\": \"KeyDate1\",", "\"answerID\": \"KeyDate1\", \"userData1\": \"Roof on\", \"userDataType1\": \"text\",");
        // add returns the new row's id, which becomes the planId extra.
        long planId = await(app().appDatabase.planDao().add(new CachedPlan(0, json, null, 1, null, null, OffsetDateTime.now(), 1))
                .subscribeOn(Schedulers.io()));
        open(plan((int) planId));
        // The name stays and the date fields stay empty.
        assertEquals("Roof on|text||", data(answers().get("KeyDate1")));
    }

    @Test
    public void leavingAsksToSaveOnlyWhenThereAreChanges() {
        newPlan();
        type(field("Job name"), "Garage");
        // An edited job name makes back ask first; Cancel keeps the screen as it was.
        phone.back();
        assertTrue(phone.texts().contains("Save your changes before leaving?"));
        tap("Cancel");
        assertShowing(QuestionnaireActivity.class);
        phone.back();
        // Save sends the plan, then returns to the main menu once the server has answered.
        tap("Save");
        until(() -> phone.current() instanceof MainActivity);
        assertShowing(MainActivity.class);
        assertEquals(1, server.plans(email).size());
        assertEquals("Garage", answers(new CdmQuestionnaireJsonAdapter().fromJson(server.plans(email).get(0).getJson()))
                .get("JobName").getUserData1());
        // The device keeps its own copy, reopened by this id.
        int planId = devicePlans().get(0).getId();

        open(plan(planId));
        // Opened and left unchanged, back leaves without a question.
        phone.back();
        assertShowing(MainActivity.class);
        open(plan(planId));
        type(field("Job name"), "Garage roof");
        phone.back();
        // Discard leaves, and the device copy keeps the saved name.
        tap("Discard");
        assertShowing(MainActivity.class);
        // Reads the first answer of the first question on the first page, the job name.
        assertEquals("Garage", devicePlans().get(0).questionnaire().getPages().get(0).getQuestions().get(0).getAnswers().get(0).getUserData1());
    }

    @Test
    public void aSavedPlanComesBackWithEveryAnswerOnItsPage() {
        newPlan();
        answerEachRowType();
        phone.back();
        tap("Save");
        until(() -> phone.current() instanceof MainActivity);
        // Read from the JSON the server received, not from the device.
        Map<String, Answer> answers = answers(new CdmQuestionnaireJsonAdapter().fromJson(server.plans(email).get(0).getJson()));
        assertEquals("Loft conversion|text||", data(answers.get("JobName")));
        assertEquals(email + "|text||", data(answers.get("UserEmail")));
        assertEquals("1 High Street\n\nLeeds\n\nLS1 1AA\n|address||", data(answers.get("SiteAddress")));
        assertEquals("0|bool||", data(answers.get("WorkNewBuild")));
        assertEquals("1|bool|Extension|text", data(answers.get("WorkOther")));
        // OfficeOnSite is 0 and OfficeElsewhere carries its address as second data, because the
        // site page's Other was ticked.
        assertEquals("0|bool||", data(answers.get("OfficeOnSite")));
        assertEquals("1|bool|2 Mill Lane\n\nYork\n\nYO1 7HH\n|address", data(answers.get("OfficeElsewhere")));
        assertEquals("1|bool||", data(answers.get("HazardExcavation")));
        assertEquals("3 m|text||", data(answers.get("ExcavationDepth")));
        assertEquals("2025-03-01|date||", data(answers.get("StartDate")));
        assertEquals("Roof on|text|2025-06-30|date", data(answers.get("KeyDate1")));
        assertEquals("Acme Roofing|text|3 Dock Road\n\nHull\n\nHU1 1AA\n|address", data(answers.get("Contractor1")));
        // Reopening walks each page to check that every answer shows where it was given.
        open(plan(devicePlans().get(0).getId()));
        assertEquals("Loft conversion", field("Job name").getText().toString());
        assertEquals("LS1 1AA", field("Postcode").getText().toString());
        assertFalse(ticked("New build"));
        assertEquals("Extension", field("Other work").getText().toString());
        next();
        assertTrue(ticked("Other"));
        assertEquals("YO1 7HH", field("Postcode").getText().toString());
        assertTrue(ticked("Working at height"));
        assertEquals("3 m", field("Depth").getText().toString());
        next();
        assertNotNull(find(page(), "03/01/2025"));
        assertNotNull(find(page(), "Roof on: 06/30/2025"));
        next();
        assertNotNull(find(page(), "3 Dock Road,Hull,HU1 1AA"));
        assertTrue(ticked("Acme Roofing"));
        // On the last page the forward button reads Submit.
        assertEquals("Submit", ((TextView) phone.current().findViewById(R.id.buttonBar2)).getText().toString());
    }

    @Test
    public void submittingACompletePlanGetsItsPdfToOpenOrShare() {
        newPlan();
        toContractorsPage("Porch");
        tap("Add company");
        type(field(dialog(), "Company name"), "Acme Roofing");
        address(dialog(), "3 Dock Road", "Hull", "HU1 1AA");
        tap("OK");
        next();
        // With no principal contractor ticked, the last page is incomplete and a dialog says so.
        assertTrue(phone.texts().contains(app().getString(R.string.dialog_form_incomplete_message)));
        tap("OK");
        tap(box("Acme Roofing"));
        next();
        // tap(String) looks in the dialog first, so this is the Submit of the dialog next()
        // opened.
        tap("Submit");
        until(() -> phone.texts().contains(app().getString(R.string.dialog_form_submit_complete_message)));
        assertTrue(phone.texts(), phone.texts().contains(app().getString(R.string.dialog_form_submit_complete_message)));
        // The PDF is named after the job and stored in plansDir.
        File pdf = new File(app().plansDir, "CDM Plan - Porch.pdf");
        assertTrue(pdf.length() > 0);
        // After the submit the server records the plan with status 2.
        assertEquals(2, (int) server.plans(email).get(0).getStatus());
        tap("Share PDF");
        // phone.external collects intents sent outside the app; the newest is checked after each
        // tap.
        assertEquals(Intent.ACTION_SEND, phone.external.get(phone.external.size() - 1).getAction());
        tap("Open PDF");
        assertEquals(Intent.ACTION_VIEW, phone.external.get(phone.external.size() - 1).getAction());

        // Opened from the plans list without its PDF on the device, the plan fetches it and shows it.
        phone.back();
        assertTrue(pdf.delete());
        // The count before reopening is the index of the first new outgoing intent.
        int views = phone.external.size();
        // With showPdfImmediately, the activity downloads the missing PDF, opens it and returns to
        // the main menu.
        open(plan(devicePlans().get(0).getId()).putExtra("showPdfImmediately", true));
        until(() -> phone.current() instanceof MainActivity);
        assertShowing(MainActivity.class);
        assertTrue(pdf.length() > 0);
        assertEquals(Intent.ACTION_VIEW, phone.external.get(views).getAction());
    }

    @Test
    public void submittingWithTheServerDownKeepsThePlanAndSaysWhy() throws Exception {
        newPlan();
        toContractorsPage("Shed");
        // Kept so the server can be restarted on the same port, which the app's URL property still
        // names.
        int port = server.port();
        server.stop();
        try {
            next();
            tap("Submit");
            until(() -> phone.texts().contains(app().getString(R.string.dialog_form_send_form_failed_io_message)));
            assertTrue(phone.texts(), phone.texts().contains(app().getString(R.string.dialog_form_send_form_failed_io_message)));
            // The progress fragment is gone once the failure is reported.
            assertNull(((QuestionnaireActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("send_data_progress"));
            assertEquals(1, devicePlans().size());
            // The plan stays on the device, with no external id, because it never reached the
            // server.
            assertNull(devicePlans().get(0).getExternalID());
        } finally {
            // In finally, so later tests in the class still find a server even if an assertion
            // failed.
            server = LocalServer.start(port);
        }
    }

    @Test
    public void submittingOnceTheSessionCanNoLongerBeRenewedSignsInAgainThenSends() {
        newPlan();
        toContractorsPage("Shed");
        // With the access token expired and refreshing refused, submitting can only continue by
        // signing in again.
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        next();
        tap("Submit");
        // The login screen opens with a "relogin" extra; signing in returns to the questionnaire,
        // where submitting again succeeds.
        until(() -> phone.current().getIntent().hasExtra("relogin"));
        assertTrue(phone.texts(), phone.current().getIntent().getBooleanExtra("relogin", false));
        ((TextView) phone.current().findViewById(R.id.password)).setText(PASSWORD);
        tap(phone.current().findViewById(R.id.login));
        until(() -> phone.current() instanceof QuestionnaireActivity);
        assertShowing(QuestionnaireActivity.class);
        next();
        tap("Submit");
        until(() -> phone.texts().contains(app().getString(R.string.dialog_form_submit_complete_message)));
        assertTrue(phone.texts(), phone.texts().contains(app().getString(R.string.dialog_form_submit_complete_message)));
        assertEquals(2, (int) server.plans(email).get(0).getStatus());
    }

    @Test
    public void recreatingTheScreenKeepsPagesAndAnswers() {
        newPlan();
        jobPage("Workshop");
        tap(box("Excavations"));
        type(field("Depth"), "2 m");
        ActivityController<? extends Activity> controller = phone.stack.get(phone.stack.size() - 1);
        // recreate keeps the view model, so the page and answers must come back from it.
        controller.recreate();
        phone.settle();
        // Page 1 is the site page that jobPage moved to.
        assertEquals(1, pager().getCurrentItem());
        assertTrue(ticked("Excavations"));
        assertEquals("2 m", field("Depth").getText().toString());

        // A named date added and deleted stays deleted.
        tap(box("On site"));
        next();
        tap(find(page(), "Add a date"));
        type(field(dialog(), "Description, e.g. Roof complete"), "Handover");
        pickDate(2025, 9, 1);
        tap("OK");
        tap("Handover: 09/01/2025");
        tap(dialog().findViewById(R.id.buttonDelete));
        // A second recreate must not bring back the deleted date.
        controller.recreate();
        phone.settle();
        assertNull(find(page(), "Handover: 09/01/2025"));

        // As after the process was stopped: a new view model from the saved state.
        Bundle saved = new Bundle();
        // The saved bundle is the only thing handed to the new activity, so pages and answers must
        // come from saved state.
        controller.saveInstanceState(saved).pause().stop().destroy();
        phone.stack.set(phone.stack.size() - 1, Robolectric.buildActivity(QuestionnaireActivity.class, controller.getIntent()).setup(saved));
        phone.settle();
        // Page 2 is the dates page reached before saving.
        assertEquals(2, pager().getCurrentItem());
        tap(phone.current().findViewById(R.id.buttonBar1));
        tap(phone.current().findViewById(R.id.buttonBar1));
        // Two presses of back return to page 0, where the job name was restored from the bundle.
        assertEquals("Workshop", field("Job name").getText().toString());
    }
}
