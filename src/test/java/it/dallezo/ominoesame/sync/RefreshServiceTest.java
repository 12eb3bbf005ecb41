/*
 * Tests of RefreshService's user and character refreshes against the local MariaDB. Before each
 * test the remote tables are emptied, and one confirmed user is added and stored as the login with
 * the same id. The handle helpers call onHandleIntent directly on the calling thread, as the
 * service's worker thread would. DatabaseDownTest also uses handle and twoRefreshesReturn. Results
 * are read back from the default preferences and from the local SQLite databases.
 */
package it.dallezo.ominoesame.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Before;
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
import it.dallezo.ominoesame.db.sqlitemodelliskin.DbHelperModelliSkin;
import it.dallezo.ominoesame.db.sqlitepersonaggi.DbHelperPersonaggi;

@RunWith(RobolectricTestRunner.class)
public class RefreshServiceTest {

    private int id;
    private SharedPreferences prefs;

    @Before
    public void user() throws Exception {
        // The remote user and the local login share one id, so the refresh finds the signed-in
        // user.
        TestSupport.clearRemote();
        id = TestSupport.addUser("mario", "segreta", true);
        TestSupport.logIn(id, "mario");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Handles an intent as the service's worker thread does. */
    static void handle(String action) {
        // Builds and creates a fresh service for each call, so no state carries over between
        // separate handle calls.
        handle(Robolectric.buildIntentService(RefreshService.class).create().get(), action);
    }

    static void handle(RefreshService service, String action) {
        service.onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), RefreshService.class).setAction(action));
    }

    /** Two user refreshes in a row, on a worker thread, must both return. */
    static void twoRefreshesReturn() throws Throwable {
        // Both calls use one service instance, so a lock left held by the first call would block
        // the second. returnsInTime turns that into a failure after 10 s.
        RefreshService service = Robolectric.buildIntentService(RefreshService.class).create().get();
        TestSupport.returnsInTime(() -> {
            handle(service, RefreshService.ACTION_UPDATE_USER);
            handle(service, RefreshService.ACTION_UPDATE_USER);
        });
    }

    @Test
    public void refreshStoresTheUserAsInTheDatabase() throws Exception {
        // Changes the user remotely so the refresh has new values to copy.
        TestSupport.exec("UPDATE utenti SET Username='super.mario', EMail='super@mail.example' WHERE IDUtente=?", id);
        handle(null);
        assertEquals("super.mario", prefs.getString("username", null));
        assertEquals("super@mail.example", prefs.getString("email", null));
        // The stored registration date is the text JDBC returns for the column, followed by ".0".
        assertEquals(TestSupport.queryString("SELECT DataRegistrazione FROM utenti WHERE IDUtente=?", id) + ".0",
                prefs.getString("registrationDate", null));
    }

    @Test
    public void userNoLongerInTheDatabaseIsLoggedOut() throws Exception {
        // A MainActivity is open while the user is removed from the database.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.exec("DELETE FROM utenti WHERE IDUtente=?", id);
        handle(RefreshService.ACTION_UPDATE_USER);
        TestSupport.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.toast_error_refresh_user)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The refresh removed the login from the preferences.
        assertFalse(prefs.contains("idUtente"));
        main.destroy();
    }

    @Test
    public void refreshWithoutUserReleasesTheLock() throws Throwable {
        // With no idUtente, the refresh must still return and release its lock.
        prefs.edit().remove("idUtente").commit();
        twoRefreshesReturn();
    }

    private static String rows(SQLiteDatabase db, String query) {
        // Joins the first column of every row, each followed by ';', for example "ninja;blade;".
        // The cursor is closed by the try.
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext())
                rows.append(cursor.getString(0)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void charactersAreCopiedIntoTheLocalDatabases() throws Exception {
        // The character 'Altro' belongs to this other user, so it must not be copied.
        int other = TestSupport.addUser("luigi", "segreta", true);
        int model = TestSupport.exec("INSERT INTO modelli (nomeModello, percorsoFileMD2) VALUES ('ninja', 'ninja.md2')");
        TestSupport.exec("INSERT INTO modelli (nomeModello) VALUES ('blade')");
        int skin = TestSupport.exec("INSERT INTO skin (nomeSkin, FKIDModello) VALUES ('nero', ?)", model);
        TestSupport.exec("INSERT INTO personaggi (nomePersonaggio, FKIDUtente, FKIDModello, FKIDSkin) VALUES ('Kage', ?, ?, ?)", id, model, skin);
        TestSupport.exec("INSERT INTO personaggi (nomePersonaggio, FKIDUtente, FKIDModello, FKIDSkin) VALUES ('Ombra', ?, ?, ?)", id, model, skin);
        TestSupport.exec("INSERT INTO personaggi (nomePersonaggio, FKIDUtente, FKIDModello, FKIDSkin) VALUES ('Altro', ?, ?, ?)", other, model, skin);

        RefreshService.startActionUpdateCharacters(RuntimeEnvironment.getApplication());
        handle(RefreshService.ACTION_UPDATE_CHARACTERS);
        SQLiteDatabase modelliSkin = new DbHelperModelliSkin(RuntimeEnvironment.getApplication()).getReadableDatabase();
        SQLiteDatabase personaggi = new DbHelperPersonaggi(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals("ninja;blade;", rows(modelliSkin, "SELECT nomeModello FROM modelli ORDER BY IDModello"));
        assertEquals("nero;", rows(modelliSkin, "SELECT nomeSkin FROM skin"));
        // Only the signed-in user's characters are copied: Kage and Ombra, not Altro.
        assertEquals("Kage;Ombra;", rows(personaggi, "SELECT nomePersonaggio FROM personaggi ORDER BY IDPersonaggio"));

        // A rename and a deletion on the remote side test that the second refresh does more than
        // add rows.
        TestSupport.exec("UPDATE personaggi SET nomePersonaggio='Kagemaru' WHERE nomePersonaggio='Kage'");
        TestSupport.exec("DELETE FROM modelli WHERE nomeModello='blade'");
        handle(RefreshService.ACTION_UPDATE_CHARACTERS);
        // The deleted model is gone locally too, so the local tables follow the remote ones.
        assertEquals("ninja;", rows(modelliSkin, "SELECT nomeModello FROM modelli"));
        assertEquals("Kagemaru;Ombra;", rows(personaggi, "SELECT nomePersonaggio FROM personaggi ORDER BY IDPersonaggio"));
    }
}
