/*
 * Robolectric tests for the account screen. Each test starts from an empty remote store with one
 * registered user logged in, opens AccountInformationActivity and works on its preference
 * fragment. Values are changed through the preference's own change listener, as a confirmed dialog
 * would do. The tests then wait for the result toast, because the outcome arrives later, before
 * checking the database and the shown text. The logout test taps the last list entry and expects
 * the session keys cleared, the refresh service stopped and MainActivity restarted in a cleared
 * task.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.dallezo.ominoesame.accountinformation.AccountInformationActivity;
import it.dallezo.ominoesame.accountinformation.AccountInformationFragment;
import it.dallezo.ominoesame.sync.RepeatedRefreshService;
import it.dallezo.ominoesame.utils.PasswordUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private int id;
    private ActivityController<AccountInformationActivity> account;
    private AccountInformationFragment fragment;

    @Before
    public void open() throws Exception {
        TestSupport.clearRemote();
        id = TestSupport.addUser("mario", "segreta", true);
        TestSupport.logIn(id, "mario");
        account = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        // setup() runs the activity through create, start and resume, so the fragment placed in
        // R.id.container already exists here.
        fragment = (AccountInformationFragment) account.get().getFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void close() {
        account.destroy();
    }

    /** Changes a value as the preference's dialog does when the user confirms it. */
    private EditTextPreference change(String key, String value) {
        EditTextPreference preference = (EditTextPreference) fragment.findPreference(key);
        // The text is stored only when the listener accepts the value, as in the dialog: a refused
        // value leaves the old text shown.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value))
            preference.setText(value);
        return preference;
    }

    /**
     * Builds the expected toast the way the app formats it, with the field name and the value
     * filled into the string resource.
     */
    private static String toast(int format, String field, String value) {
        return String.format(RuntimeEnvironment.getApplication().getString(format), field, value);
    }

    @Test
    public void emailChangeReachesDatabaseAndScreen() throws Exception {
        EditTextPreference email = change("email", "super.mario@mail.example");
        String expected = toast(R.string.toast_update_success, "email", "super.mario@mail.example");
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("super.mario@mail.example", TestSupport.queryString("SELECT EMail FROM utenti WHERE IDUtente=?", id));
        assertEquals("super.mario@mail.example", email.getText());
    }

    @Test
    public void newPasswordIsStoredHashedAndSignsIn() throws Exception {
        change("password", "nuova");
        // Only the toast's start, the field name, is matched, which is enough to know the update
        // has finished.
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("password"));
        // The stored value must be the hash of the new password with the user's salt, never the
        // plain text.
        assertEquals(PasswordUtils.getPasswordHash("nuova", "salt-mario"),
                TestSupport.queryString("SELECT Password FROM utenti WHERE IDUtente=?", id));

        // Clearing the preferences ends the session, so the new password is checked through a real
        // sign-in on a fresh MainActivity, which must store the user's id under idUtente again.
        PreferenceManager.getDefaultSharedPreferences(account.get()).edit().clear().commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.fillLoginForm(main.get(), "mario", "nuova");
        TestSupport.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(account.get()).getInt("idUtente", -1) == id);
        main.destroy();
    }

    @Test
    public void refusedUpdateShowsError() throws Exception {
        // A second user already holding the wanted username makes the change fail.
        TestSupport.addUser("luigi", "segreta", true);
        EditTextPreference username = change("username", "luigi");
        String expected = toast(R.string.toast_update_error, "username", "luigi");
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mario", TestSupport.queryString("SELECT Username FROM utenti WHERE IDUtente=?", id));
        // The listener returned false, so change() left the old text in place, and the database
        // row kept its old username too.
        assertEquals("mario", username.getText());
    }

    @Test
    public void logoutClearsSessionStopsRefreshAndRestarts() {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The logout entry is expected last in the preference list; the next assert confirms its
        // key before the click.
        int position = list.getAdapter().getCount() - 1;
        assertEquals("logout", ((android.preference.Preference) list.getAdapter().getItem(position)).getKey());
        shadowOf(list).performItemClick(position);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(account.get());
        assertFalse(prefs.contains("idUtente"));
        assertFalse(prefs.contains("username"));
        Intent stopped = shadowOf(account.get()).getNextStoppedService();
        assertEquals(RepeatedRefreshService.class.getName(), stopped.getComponent().getClassName());
        Intent restart = shadowOf(account.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Only the CLEAR_TASK bit is checked, so other flags on the intent do not affect the
        // result.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
