package uk.co.dalsanor.citb.cdmplanning;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;
import uk.co.dalsanor.citb.cdmplanning.login.data.Result;
import uk.co.dalsanor.citb.cdmplanning.web.model.Users;

/**
 * Base of the tests that run the app against the local server: one server for each test class, started before
 * Robolectric creates the App of each test, which reads its address from cdm.api.url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static final String PASSWORD = "Scaffold2024";
    protected static LocalServer server;
    private static int users;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalServer.start(0);
        System.setProperty("cdm.api.url", server.baseUrl());
        System.setProperty("cdm.connectivity.url", server.baseUrl() + "generate_204");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("cdm.api.url");
        System.clearProperty("cdm.connectivity.url");
    }

    protected static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** A new user on the server, with the given e-mail and PASSWORD. */
    protected static String newUser() {
        String email = "site.manager" + (++users) + "@builder.example";
        server.addUser(new Users().email(email).password(PASSWORD).firstName("Sam").surname("Mason").jobPosition("Site manager")
                .communicationsOptIn(false), null);
        return email;
    }

    /** A new user, signed in on the device through the app's own LoginRepository, as a login leaves it. */
    protected static String signedInUser() {
        String email = newUser();
        Object result = await(app().loginRepository.login(email, PASSWORD, app().syncRepository));
        if (!(result instanceof Result.Success)) {
            throw new IllegalStateException("Sign-in failed: " + result);
        }
        return email;
    }

    /** The value of a Single that may hop to the main thread, running the main looper until it comes. */
    protected static <T> T await(Single<T> single) {
        TestObserver<T> observer = single.test();
        for (int i = 0; i < 1000 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                observer.await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
