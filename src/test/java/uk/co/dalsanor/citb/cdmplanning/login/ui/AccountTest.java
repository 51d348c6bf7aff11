/*
 * Drives the account and profile screens end to end: each test starts the app through a Phone
 * against the local server, acts by tapping and typing, and checks the screens, dialogs, saved
 * preferences and what the server holds. The tap, type and sign-in helpers settle the phone after
 * acting and return the activity then in front, so a test can chain an action with an assertion on
 * the screen that follows. Lookups by text search dialogs that are showing, newest first, before
 * the current screen. Tests that stop the server restart it on the port it had, in a finally
 * block, so later tests find it running.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.warting.signatureview.views.SignaturePad;
import stubserver.LocalServer;
import uk.co.dalsanor.citb.cdmplanning.MainActivity;
import uk.co.dalsanor.citb.cdmplanning.Phone;
import uk.co.dalsanor.citb.cdmplanning.R;
import uk.co.dalsanor.citb.cdmplanning.ServerTest;
import uk.co.dalsanor.citb.cdmplanning.questionnaire.persistence.CachedPlan;
import uk.co.dalsanor.citb.cdmplanning.web.model.Company;
import uk.co.dalsanor.citb.cdmplanning.web.model.Users;

/**
 * The account jobs (issue 4: signing in, registering, signing out, signing in again) and the profile screen's jobs
 * (issue 8), each from the app's start against the local server. Images are real PNG/JPEG, so graphics are native.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends ServerTest {
    /**
     * Static, so the count keeps growing across the tests of one run and each signedInOwner call
     * gets a new number, 1, then 2, and so on.
     */
    private static int owners;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Phone; every
     * helper below acts on that phone's current activity.
     */
    private final Phone phone = new Phone();

    /** Starts the app as a user who has seen the introduction and declined tracking. */
    private Activity launch() {
        // Both preferences are written before the launch so the first screen reads them; the
        // tracking test relies on tracking starting off.
        app().userPreferences.setHasSeenOnboarding();
        app().userPreferences.setInAppTrackingEnabled(false);
        return phone.launch();
    }

    /**
     * Sets the text directly rather than by key presses, then settles so the listeners that
     * validate the field and enable buttons have run before the caller asserts.
     */
    private Activity type(int id, String text) {
        ((TextView) phone.current().findViewById(id)).setText(text);
        return settle();
    }

    private String text(int id) {
        return ((TextView) phone.current().findViewById(id)).getText().toString();
    }

    /** Taps the view or, as a finger does, the clickable view holding it. */
    private Activity tap(View view) {
        // Climbs the parents until one takes clicks, since a label inside a menu row is not
        // clickable itself; the view needs such an ancestor.
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick runs the listener at once; the settle after it lets posted and background
        // work finish.
        view.performClick();
        return settle();
    }

    /** Runs until the screen settles and no longer shows that it is busy: uploads and sign-out show progress. */
    private Activity settle() {
        // Both progress texts are looked up on every check, so an upload or sign-out still running
        // keeps the wait going until neither shows.
        return waitFor(() -> shown(string(R.string.dialog_image_upload_progress)) == null
                && shown(string(R.string.dialog_logout_progress)) == null);
    }

    /** Runs until the condition holds (work behind a tap, a copy or an upload, may outlast a quiet half second). */
    private Activity waitFor(BooleanSupplier condition) {
        // One settle runs even if the condition already holds, then up to 60 more, 61 in all.
        // Nothing is asserted here, so a condition that never holds still returns the current
        // activity and the caller's own assertion reports it.
        phone.settle();
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            phone.settle();
        }
        return phone.current();
    }

    /** Taps the view, then runs until the text shows. */
    private Activity tapFor(int id, String text) {
        tap(id);
        // The text must appear after the tap; text that was already showing ends the wait at once.
        return waitFor(() -> shown(text) != null);
    }

    private Activity tap(int id) {
        return tap(phone.current().findViewById(id));
    }

    private Activity tap(String text) {
        View view = shown(text);
        // On failure the message lists the phone's texts, to show what was there instead.
        assertNotNull(text + " in\n" + phone.texts(), view);
        return tap(view);
    }

    /** The view showing the text in a dialog over the screen, or else on the screen; null if none. */
    private View shown(String text) {
        // Newest dialog first, and dismissed ones are skipped, so the dialog on top wins over an
        // older one with the same text.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return find(phone.current().getWindow().getDecorView(), text);
    }

    private static View find(View root, String text) {
        // Depth-first, a parent before its children, returning the first TextView whose whole text
        // equals the given one; buttons extend TextView, so their labels are found too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a dialog with the text has shown during the test. */
    private static boolean dialogShown(String text) {
        // Unlike shown, dismissed dialogs count here, so this proves a progress dialog appeared
        // even after settle has waited for it to close.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), text) != null);
    }

    private Activity signIn(String email, String password) {
        type(R.id.username, email);
        type(R.id.password, password);
        return tap(R.id.login);
    }

    private String error(int layoutId) {
        CharSequence error = ((TextInputLayout) phone.current().findViewById(layoutId)).getError();
        // Null when the layout shows no error.
        return error == null ? null : error.toString();
    }

    private static String string(int id) {
        return app().getString(id);
    }

    // ---- Issue 4 ----

    @Test
    public void startGoesToTheMainScreenWithASavedSessionAndToTheLoginScreenWhenItsRefreshIsRefused() {
        signedInUser();
        assertEquals(MainActivity.class, launch().getClass());

        server.revokeRefreshTokens();
        // With refresh tokens revoked, a fresh Phone starts the app again; the saved session can't
        // be renewed, so it lands on the login screen.
        assertEquals(LoginActivity.class, new Phone().launch().getClass());
    }

    @Test
    public void signInChecksTheFormShowsEachRefusalAndSavesTheSession() {
        String email = newUser();
        String locked = newUser();
        server.lockUser(locked);
        launch();

        // An e-mail the form rejects is refused before any request: the error shows under the
        // username and the button stays disabled.
        signIn("site.manager@builder", PASSWORD);
        assertEquals(string(R.string.invalid_username), error(R.id.usernameContainer));
        assertFalse(phone.current().findViewById(R.id.login).isEnabled());
        // A password the form rejects shows its reason in the requirements text rather than as a
        // field error.
        signIn(email, "scaffold2024");
        assertEquals(string(R.string.invalid_password), text(R.id.passwordRequirements));
        assertFalse(phone.current().findViewById(R.id.login).isEnabled());

        // These three are refused by the server: a wrong password and an unknown user get the same
        // message, a locked account its own, and the title shows the login screen stayed.
        signIn(email, "Wrong" + PASSWORD);
        assertEquals(string(R.string.login_user_details_not_found), error(R.id.passwordContainer));
        signIn("nobody@builder.example", PASSWORD);
        assertEquals(string(R.string.login_user_details_not_found), error(R.id.passwordContainer));
        signIn(locked, PASSWORD);
        assertEquals(string(R.string.login_user_locked), error(R.id.passwordContainer));
        assertEquals(string(R.string.title_login), phone.current().getTitle().toString());

        assertEquals(MainActivity.class, signIn(email, PASSWORD).getClass());
        assertEquals(email, app().loginRepository.getLastLoggedInUserEmail());
        assertNotNull(app().getSharedPreferences("login", 0).getString("token", null));
    }

    @Test
    public void aSignInWhoseSyncThenFailsSaysSo() {
        String email = newUser();
        launch();
        // A plan on the device that the sync can't read, so the sync after the sign-in fails.
        await(app().appDatabase.planDao().add(new CachedPlan(0, "{}", null, 1, null, null, OffsetDateTime.now(), 1)).subscribeOn(Schedulers.io()));
        // The failure appears under the password field with the general sign-in failure text, not
        // one of the refusal messages.
        signIn(email, PASSWORD);
        assertEquals(string(R.string.login_failed), error(R.id.passwordContainer));
    }

    /** Fills the registration form: a user with a company, its size and address, terms accepted. */
    private void fillRegistration(String email, String password) {
        // Each field goes through type, so it is validated as it is filled; the terms box is
        // ticked without a settle, and the caller's next tap settles.
        type(R.id.username, email);
        type(R.id.password, password);
        type(R.id.confirmPassword, password);
        type(R.id.firstname, "Ria");
        type(R.id.lastname, "Joiner");
        type(R.id.jobPosition, "Principal contractor");
        type(R.id.organisationName, "Joiner & Sons");
        type(R.id.organisationSize, "10-49");
        type(R.id.addressLine1, "1 Park Row");
        type(R.id.addressLocality, "Leeds");
        type(R.id.addressPostcode, "LS1 4AP");
        ((CheckBox) phone.current().findViewById(R.id.termsAndConditionsTickbox)).setChecked(true);
    }

    @Test
    public void registerCreatesTheUserAndCompanyAndSignsInWhileAnEmailInUseTriesASignIn() {
        // Registering an address already in use with a wrong password makes the app try a sign-in,
        // and the refusal shows as the user-exists message.
        String existing = newUser();
        launch();
        tap(R.id.register);
        assertEquals(string(R.string.title_registration), phone.current().getTitle().toString());
        fillRegistration(existing, "Wrong" + PASSWORD);
        tap(R.id.login);
        assertNotNull(shown(string(R.string.registration_user_exists)));

        String email = "ria.joiner@builder.example";
        // Only the e-mail changes, the rest of the form is kept; an emptied address line shows its
        // error and disables the button until it is refilled.
        type(R.id.username, email);
        type(R.id.addressLine1, "");
        assertEquals(string(R.string.invalid_address), error(R.id.addressLine1Container));
        assertFalse(phone.current().findViewById(R.id.login).isEnabled());
        type(R.id.addressLine1, "1 Park Row");
        assertEquals(MainActivity.class, tap(R.id.login).getClass());
        assertEquals("Joiner", server.user(email).getSurname());
        assertEquals("Joiner & Sons", server.company(email).getCompanyName());
        assertEquals("LS1 4AP", server.company(email).getPostcode());
        assertEquals(email, app().loginRepository.getLastLoggedInUserEmail());

        // After signing out, registering with the existing account and its right password signs in
        // as that account.
        assertEquals(LoginActivity.class, signOut().getClass());
        tap(R.id.register);
        fillRegistration(existing, PASSWORD);
        View password = phone.current().findViewById(R.id.password);
        // Enter on the password field, sent as a down then an up event, leaves the registration
        // screen showing; only the tap below submits.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(string(R.string.title_registration), settle().getTitle().toString());
        assertEquals(MainActivity.class, tap(R.id.login).getClass());
        assertEquals(existing, app().loginRepository.getLastLoggedInUserEmail());
    }

    @Test
    public void forgottenPasswordOpensTheBrowser() {
        launch();
        tap(R.id.resetPassword);
        // The last intent the phone recorded leaving the app is the browser request for the reset
        // page.
        Intent browser = phone.external.get(phone.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://accounts.skills-board.example/forgottenPassword"), browser.getData());
    }

    private Activity signOut() {
        // The logout entry is found by its label inside the navigation view, and tap climbs to its
        // clickable row.
        return tap(find(phone.current().findViewById(R.id.nav_view), string(R.string.menu_logout)));
    }

    @Test
    public void signOutClearsTheDeviceAndReturnsToTheLoginScreenUnlessTheSyncFails() throws IOException {
        String email = signedInUser();
        launch();
        File photo = new File(LoginActivityKt.getPhotosDir(app()), "logo.png");
        // A one-byte file in the photos directory shows whether sign-out deletes saved images.
        Files.write(photo.toPath(), new byte[] {1});
        assertEquals(LoginActivity.class, signOut().getClass());
        // The progress dialog has closed by now, so dialogShown reads the history of shown
        // dialogs.
        assertTrue(dialogShown(string(R.string.dialog_logout_progress)));
        assertFalse(photo.exists());
        assertNull(app().loginRepository.getUser());
        assertNull(app().getSharedPreferences("login", 0).getString("token", null));

        signIn(email, PASSWORD);
        Files.write(photo.toPath(), new byte[] {1});
        int port = server.port();
        // With the server stopped, sign-out fails: the main screen stays, the I/O error shows and
        // the photo is kept.
        server.stop();
        try {
            assertEquals(MainActivity.class, signOut().getClass());
            assertNotNull(shown(string(R.string.dialog_logout_error_io_message)));
            assertTrue(photo.exists());
        } finally {
            server = LocalServer.start(port);
        }
    }

    @Test
    public void anExpiredSessionIsRefreshedAndARefusedRefreshSignsInAgainAndReturns() throws IOException {
        String email = signedInOwner();
        openProfile();
        photoToPick(1);
        // With the access token expired, the upload succeeds only by renewing it with the refresh
        // token.
        server.expireAccessTokens();
        tapFor(R.id.logoImage, string(R.string.dialog_image_upload_success));
        assertNotNull(server.logo(email));

        server.expireAccessTokens();
        server.revokeRefreshTokens();
        // Now renewal is refused too; the app opens the login screen carrying a relogin extra,
        // with the e-mail filled in.
        tap(R.id.logoImage);
        Activity relogin = waitFor(() -> phone.current().getIntent().hasExtra("relogin"));
        assertTrue(relogin.getIntent().getBooleanExtra("relogin", false));
        assertEquals(email, text(R.id.username));
        type(R.id.password, PASSWORD);
        Activity back = tap(R.id.login);
        // After signing in again the app returns to the profile, marked by the profileMode extra,
        // with the logo in view.
        assertTrue(back.getIntent().getBooleanExtra("profileMode", false));
        assertTrue(back.findViewById(R.id.logoImage).isShown());
    }

    // ---- Issue 8: the profile screen ----

    /** Adds the owner of a company on the server, with the given e-mail and PASSWORD. */
    private static void addOwner(String email) {
        // User and company go straight onto the server; the profile tests read these values back,
        // such as the job position and company name.
        server.addUser(new Users().email(email).password(PASSWORD).firstName("Pat").surname("Owen").jobPosition("Director")
                .communicationsOptIn(true), new Company().companyName("Owen Build").organisationSize("10-49")
                .address1("2 Mill Lane").locality("York").postcode("YO1 7HH").country("UK"));
    }

    /** A new company owner, signed in on the device as a login leaves it. */
    private static String signedInOwner() {
        // The sign-in runs through the repository, not the screens, and is awaited, so the session
        // is saved before the app starts.
        String email = "owner" + (++owners) + "@builder.example";
        addOwner(email);
        await(app().loginRepository.login(email, PASSWORD, app().syncRepository));
        return email;
    }

    private Activity openProfile() {
        launch();
        // With the saved session the app opens on the main screen, where this button opens the
        // profile.
        return tap(R.id.buttonPlansList2);
    }

    private static File photoToPick(int seed) throws IOException {
        return photoToPick(seed, 96, 64);
    }

    /** Puts a photo (noise, seeded) where the image picker stand-in takes its image from. */
    private static File photoToPick(int seed, int width, int height) throws IOException {
        // Each pixel is a random int, alpha included; the same seed gives the same image, so
        // different seeds give uploads that compare unequal.
        int[] pixels = new Random(seed).ints(width * height).toArray();
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The file the image picker hands back, so this must run before the tap that opens the
        // picker.
        File file = ImagePickerActivity.Companion.pickedImageFile(app());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static LoginViewModel model(Activity screen) {
        // The provider returns the model already kept in the activity's store, so this reaches the
        // screen's own model; the factory is used only if none exists yet.
        return new ViewModelProvider((ViewModelStoreOwner) screen, new LoginViewModelFactory(app())).get(LoginViewModel.class);
    }

    /** Runs until the screen's connectivity check (every 2 s) reports the state given; returns the check. */
    private LiveData<Boolean> waitForConnectivity(Activity screen, boolean offline) {
        LiveData<Boolean> check = model(screen).getOffline();
        // == works because boxing goes through Boolean.valueOf, which returns shared instances; a
        // null value, before the first check, matches neither.
        waitFor(() -> check.getValue() == Boolean.valueOf(offline));
        // waitFor does not assert, so this reports a state never reached.
        assertEquals(offline, check.getValue());
        return check;
    }

    @Test
    public void profileShowsTheServersDetailsAndImagesAndOfflineTheSavedCopy() throws IOException {
        String email = signedInOwner();
        // Both images are on the server before the profile opens, so the screen has them to show.
        await(app().loginRepository.updateLogoImage(Uri.fromFile(photoToPick(1))).toSingleDefault(0));
        await(app().loginRepository.updateSignatureImage(Uri.fromFile(photoToPick(2))).toSingleDefault(0));
        Activity profile = openProfile();
        // The LiveData is kept to show later that it stops changing once its screen is closed.
        LiveData<Boolean> closedScreensCheck = waitForConnectivity(profile, false);
        assertEquals(string(R.string.title_profile), profile.getTitle().toString());
        assertEquals(email, text(R.id.username));
        assertEquals(InputType.TYPE_NULL, ((TextView) profile.findViewById(R.id.username)).getInputType());
        assertFalse(profile.findViewById(R.id.password).isEnabled());
        assertEquals("Director", text(R.id.jobPosition));
        assertEquals("Owen Build", text(R.id.organisationName));
        assertEquals("YO1 7HH", text(R.id.addressPostcode));
        assertTrue(profile.findViewById(R.id.addressLine1).isEnabled());
        assertTrue(((ImageView) profile.findViewById(R.id.logoImage)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) profile.findViewById(R.id.signatureImage)).getDrawable() instanceof BitmapDrawable);
        phone.back();

        int port = server.port();
        server.stop();
        try {
            // The closed screen's check has stopped, so it does not see the server go.
            for (int i = 0; i < 10; i++) {
                // Ten settles give the closed screen's check the chance to report the server gone,
                // had it still been running.
                phone.settle();
            }
            assertEquals(false, closedScreensCheck.getValue());
            profile = tap(R.id.buttonPlansList2);
            // A new profile screen runs its own check, which reports offline; it shows the saved
            // copy with the address locked.
            waitForConnectivity(profile, true);
            assertEquals("Owen Build", text(R.id.organisationName));
            assertFalse(profile.findViewById(R.id.addressLine1).isEnabled());
        } finally {
            server = LocalServer.start(port);
        }
    }

    @Test
    public void profileSavesChangesGoesBackWhenNothingChangedAndShowsAnInvalidField() {
        String email = signedInOwner();
        openProfile();
        AutoCompleteTextView size = phone.current().findViewById(R.id.organisationSize);
        assertEquals("10-49", size.getText().toString());
        assertEquals(4, size.getAdapter().getCount());
        type(R.id.addressLine1, "");
        assertEquals(string(R.string.invalid_address), error(R.id.addressLine1Container));
        assertFalse(phone.current().findViewById(R.id.login).isEnabled());

        type(R.id.addressLine1, "3 Mill Lane");
        type(R.id.firstname, "Patricia");
        // Saving returns to the main screen with a toast; the server and the locally saved user
        // both carry the new first name.
        assertEquals(MainActivity.class, tap(R.id.login).getClass());
        assertEquals(string(R.string.profile_updated_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Patricia", server.user(email).getFirstName());
        assertEquals("3 Mill Lane", server.company(email).getAddress1());
        assertEquals("Patricia", app().loginRepository.getUser().getUser().getFirstName());

        tap(R.id.buttonPlansList2);
        assertEquals("Patricia", text(R.id.firstname));
        assertEquals("3 Mill Lane", text(R.id.addressLine1));
        // The profile shows the saved values again, and saving with nothing changed goes straight
        // back to the main screen.
        assertEquals(MainActivity.class, tap(R.id.login).getClass());
    }

    /** A photo another app shares, as a gallery does: under a content URI (here the app's own FileProvider's). */
    private static Uri sharedPhoto(int seed) throws IOException {
        // Files.copy without options throws if the target exists, so a seed can be shared once per
        // cache; photoToPick also rewrites the picker's file.
        File shared = new File(app().getCacheDir(), "docs/photo" + seed + ".png");
        shared.getParentFile().mkdirs();
        Files.copy(photoToPick(seed).toPath(), shared.toPath());
        // The authority passed is the package name; the file must lie under a path that provider
        // declares, or getUriForFile throws.
        return FileProvider.getUriForFile(app(), app().getPackageName(), shared);
    }

    @Test
    public void logoUploadsWithProgressAndSuccessRetriesAFailureAndWaitsForRegistration() throws IOException {
        launch();
        tap(R.id.register);
        // A logo and a signature picked from a gallery, which hands back content URIs.
        model(phone.current()).changeImageAndMaybeUpload(ImageType.LOGO, sharedPhoto(3));
        // There is no account yet on the registration screen, so both images are held and go up
        // once the registration below succeeds.
        model(phone.current()).changeImageAndMaybeUpload(ImageType.SIGNATURE, sharedPhoto(7));
        String registered = "new.owner@builder.example";
        fillRegistration(registered, PASSWORD);
        assertEquals(MainActivity.class, tap(R.id.login).getClass());
        // The uploads finish after the switch to the main screen, so the test waits until the
        // server holds both.
        waitFor(() -> server.logo(registered) != null && server.signature(registered) != null);
        assertNotNull(server.logo(registered));
        assertNotNull(server.signature(registered));

        String email = signedInOwner();
        tap(R.id.buttonPlansList2);
        photoToPick(4, 2000, 600);
        tapFor(R.id.logoImage, string(R.string.dialog_image_upload_success));
        assertTrue(dialogShown(string(R.string.dialog_image_upload_progress)));
        assertNotNull(shown(string(R.string.dialog_image_upload_success)));
        byte[] first = server.logo(email).getImage();
        // A wide photo is scaled down to fit 720 across.
        Bitmap uploaded = BitmapFactory.decodeByteArray(first, 0, first.length);
        // 2000 scaled to 720 is a factor of 0.36, and 600 × 0.36 = 216, so the aspect ratio is
        // kept.
        assertEquals(List.of(720, 216), List.of(uploaded.getWidth(), uploaded.getHeight()));
        // Dismissing the success dialog keeps it out of later lookups of the same text.
        tap(string(R.string.ok));

        photoToPick(5);
        int port = server.port();
        server.stop();
        try {
            // With the server stopped, the upload fails with an I/O error dialog offering a retry.
            tapFor(R.id.logoImage, string(R.string.dialog_image_upload_error_io_message));
            assertNotNull(shown(string(R.string.dialog_image_upload_error_io_message)));
        } finally {
            server = LocalServer.start(port);
        }
        // The restarted server is a new instance; it is given the owner again and a fresh session
        // before the retry.
        addOwner(email);
        await(app().loginRepository.login(email, PASSWORD, app().syncRepository));
        // Retry sends the seed 5 photo; a logo unlike the first shows that it reached the server.
        tap(string(R.string.action_retry));
        waitFor(() -> shown(string(R.string.dialog_image_upload_success)) != null);
        assertNotNull(shown(string(R.string.dialog_image_upload_success)));
        assertFalse(Arrays.equals(first, server.logo(email).getImage()));
    }

    private void drawOn(SignaturePad pad) {
        // One stroke through three points 50 ms apart; the three events share the down time t, as
        // one gesture needs.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void signatureIsDrawnOrPhotographedAndUploaded() throws IOException {
        String email = signedInOwner();
        Activity profile = openProfile();
        // Saved to check that the signature pad puts it back.
        int orientation = profile.getRequestedOrientation();
        tap(R.id.signatureImage);
        assertNotNull(shown(string(R.string.action_choose_signature_photo)));
        assertNotNull(shown(string(R.string.action_choose_signature_camera)));
        tap(string(R.string.action_choose_signature_draw));
        SignaturePad pad = profile.findViewById(R.id.signaturePad);
        assertEquals(string(R.string.title_signature), profile.getTitle().toString());
        // Drawing opens the pad inside the profile activity, retitles it and locks the orientation
        // while it shows.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, profile.getRequestedOrientation());

        drawOn(pad);
        // After a stroke the bitmap is narrower than the pad and after clearing it is as wide, so
        // the width shows whether anything is drawn.
        assertTrue(pad.getTransparentSignatureBitmap(true).getWidth() < pad.getWidth());
        tap(string(R.string.action_clear));
        assertEquals(pad.getWidth(), pad.getTransparentSignatureBitmap(true).getWidth());
        // Cancel removes the pad, restores orientation and title, and uploads nothing.
        tap(string(R.string.action_cancel));
        assertNull(profile.findViewById(R.id.signaturePad));
        assertEquals(orientation, profile.getRequestedOrientation());
        assertEquals(string(R.string.title_profile), profile.getTitle().toString());
        assertNull(server.signature(email));

        tap(R.id.signatureImage);
        tap(string(R.string.action_choose_signature_draw));
        drawOn(profile.findViewById(R.id.signaturePad));
        // Save uploads the drawing; as on cancel, the pad closes and the orientation is restored.
        tap(string(R.string.action_save));
        waitFor(() -> shown(string(R.string.dialog_image_upload_success)) != null);
        assertNull(profile.findViewById(R.id.signaturePad));
        assertEquals(orientation, profile.getRequestedOrientation());
        assertNotNull(shown(string(R.string.dialog_image_upload_success)));
        byte[] drawn = server.signature(email).getImage();
        tap(string(R.string.ok));

        // The camera choice also returns the picker's file, so seed 6 is put there first; its
        // upload replaces the drawn signature.
        photoToPick(6);
        tap(R.id.signatureImage);
        tap(string(R.string.action_choose_signature_camera));
        waitFor(() -> shown(string(R.string.dialog_image_upload_success)) != null);
        assertNotNull(shown(string(R.string.dialog_image_upload_success)));
        assertFalse(Arrays.equals(drawn, server.signature(email).getImage()));
    }

    @Test
    public void trackingIsTurnedOnThroughTheConsentDialogAndOffAtOnce() {
        signedInOwner();
        Activity profile = openProfile();
        CheckBox tracking = profile.findViewById(R.id.inAppTracking);
        assertFalse(tracking.isChecked());
        tap(tracking);
        // Turning tracking on needs the consent dialog's accept; turning it off takes effect with
        // no dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_accept));
        assertTrue(app().telemetryManager.isInAppTrackingEnabled());
        assertTrue(tracking.isChecked());
        tap(tracking);
        assertFalse(app().telemetryManager.isInAppTrackingEnabled());
        assertFalse(tracking.isChecked());
    }
}
