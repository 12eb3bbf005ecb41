/*
 * Tests of the login form of MainActivity against the local remote database. Before each test the
 * remote tables are emptied and the login activity is built. A test seeds users with
 * TestSupport.addUser, fills and submits the form, then waits on the main looper either for a
 * toast text or for a main activity with a drawer. It then checks what the sign-in wrote to the
 * default shared preferences.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void loginScreen() throws Exception {
        TestSupport.clearRemote();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        // A successful sign-in can leave a MainActivity in OminoApplication that differs from the
        // controller's own, so that one is finished here and does not carry into the next test.
        MainActivity current = OminoApplication.getInstance().getMainActivity();
        if (current != null && current != controller.get())
            current.finish();
        controller.destroy();
    }

    private void signIn(String username, String password) {
        TestSupport.fillLoginForm(controller.get(), username, password);
    }

    private static void waitForToast(int text) {
        // The expected text is resolved from the resource id once, and the latest toast is then
        // polled against it while the sign-in runs in the background.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodCredentialsSignIn() throws Exception {
        int id = TestSupport.addUser("mario", "segreta", true);
        signIn("mario@mail.example", "segreta");

        OminoApplication app = OminoApplication.getInstance();
        // Both checks are needed: a MainActivity can exist that still shows the login layout, and
        // only the signed-in layout has drawer_layout.
        TestSupport.waitFor(() -> app.getMainActivity() != null
                && app.getMainActivity().findViewById(R.id.drawer_layout) != null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(id, prefs.getInt("idUtente", -1));
        assertEquals("mario", prefs.getString("username", null));
        assertEquals("mario@mail.example", prefs.getString("email", null));
        assertEquals("salt-mario", prefs.getString("passwordSalt", null));
        assertNotNull(prefs.getString("registrationDate", null));
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
        TestSupport.addUser("mario", "segreta", true);
        signIn("mario", "sbagliata");
        waitForToast(R.string.toast_login_error);

        // Both attempts show the same text, so without the reset the second wait would pass at
        // once on the first toast.
        ShadowToast.reset();
        signIn("luigi", "segreta");
        waitForToast(R.string.toast_login_error);
        // The missing idUtente key shows that neither refused attempt stored a login.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).contains("idUtente"));
    }

    @Test
    public void unconfirmedRegistrationIsRefused() throws Exception {
        TestSupport.addUser("mario", "segreta", false);
        signIn("mario", "segreta");
        waitForToast(R.string.toast_login_notregistered);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(controller.get()).contains("idUtente"));
    }

    @Test
    public void emptyFieldIsRefused() {
        signIn("mario", "");
        // No wait is needed here: the empty-field toast is already present as soon as performClick
        // returns.
        assertEquals(controller.get().getString(R.string.toast_login_error_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerLinkOpensTheRegistrationPage() {
        controller.get().findViewById(R.id.register_link).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app.example/registrazione", intent.getDataString());
    }
}
