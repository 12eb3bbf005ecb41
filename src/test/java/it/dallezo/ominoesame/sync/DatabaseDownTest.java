/*
 * Tests run while the local MariaDB is stopped. The class-level hooks stop the server once before
 * all the tests and start it again after them. Each test then triggers one job: sign-in, account
 * update, user refresh or character update. It checks that the job reports no connection or leaves
 * the local state as it was. Two tests reuse the RefreshServiceTest helpers so the refresh runs as
 * it does on the worker thread.
 */
package it.dallezo.ominoesame.sync;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.dallezo.ominoesame.MainActivity;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.TestSupport;
import it.dallezo.ominoesame.accountinformation.AccountInformationActivity;
import it.dallezo.ominoesame.accountinformation.AccountInformationFragment;
import it.dallezo.ominoesame.db.sqlitemodelliskin.DbHelperModelliSkin;

/**
 * The jobs while the remote database can't be reached: the local MariaDB is stopped meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDownTest {

    @BeforeClass
    public static void stopDatabase() throws Exception {
        // Stopping the server once for the whole class avoids a restart around every test.
        TestSupport.database("stop");
    }

    @AfterClass
    public static void startDatabase() throws Exception {
        // Restarting it afterwards lets later test classes find the database running.
        TestSupport.database("start");
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void waitForNoConnectionToast() {
        // The no-connection toast is the one signal shared by the sign-in and account tests.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.no_internet_connection);
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInTellsOfNoConnection() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Any credentials will do, since the database cannot be reached to check them.
        TestSupport.fillLoginForm(main.get(), "mario", "segreta");
        waitForNoConnectionToast();
        main.destroy();
    }

    @Test
    public void accountUpdateTellsOfNoConnection() {
        TestSupport.logIn(1, "mario");
        ActivityController<AccountInformationActivity> account = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        AccountInformationFragment fragment = (AccountInformationFragment)
                account.get().getFragmentManager().findFragmentById(R.id.container);
        EditTextPreference email = (EditTextPreference) fragment.findPreference("email");
        // The listener is called directly with a new e-mail address instead of going through the
        // edit dialog.
        email.getOnPreferenceChangeListener().onPreferenceChange(email, "nuova@mail.example");
        waitForNoConnectionToast();
        // The address stays as logIn stored it, so the failed update did not apply the new value.
        assertEquals("mario@mail.example", email.getText());
        account.destroy();
    }

    @Test
    public void refreshesChangeNothingAndReleaseTheLock() throws Throwable {
        TestSupport.logIn(1, "mario");
        // Both refreshes must return within 10 s, which shows the first one released its lock even
        // though it failed.
        RefreshServiceTest.twoRefreshesReturn();
        // The stored login is left as it was, and the user is not logged out when the database is
        // unreachable.
        assertEquals(1, prefs.getInt("idUtente", -1));
        assertEquals("mario", prefs.getString("username", null));
    }

    @Test
    public void charactersUpdateKeepsTheLocalTables() {
        SQLiteDatabase local = new DbHelperModelliSkin(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues model = new ContentValues();
        model.put("IDModello", 7);
        model.put("nomeModello", "ninja");
        // Seeds one local model row so that the failed update has something it could wrongly
        // clear.
        local.insert("modelli", null, model);
        RefreshServiceTest.handle(RefreshService.ACTION_UPDATE_CHARACTERS);
        // One row is still there, so a character update that cannot read the remote tables leaves
        // the local ones as they were.
        assertEquals(1, DatabaseUtils.queryNumEntries(local, "modelli"));
    }
}
