/*
 * Checks under Robolectric that launching the app on a fresh install ends on the login screen,
 * using Phone to start the launcher activity and follow whatever it starts until the screen
 * settles.
 */
package uk.co.dalsanor.citb.cdmplanning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.dalsanor.citb.cdmplanning.login.ui.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallStartsAtTheLoginScreen() {
        assertEquals(LoginActivity.class, new Phone().launch().getClass());
    }
}
