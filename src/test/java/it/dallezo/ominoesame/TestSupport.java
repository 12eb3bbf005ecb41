package it.dallezo.ominoesame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import it.dallezo.ominoesame.db.RemoteDBConfig;
import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.utils.PasswordUtils;

/**
 * Helpers of the tests: the local MariaDB of scripts/mariadb.sh, and waiting for the app's
 * background work.
 */
public class TestSupport {

    /** Runs the main looper until the condition holds (background threads finish meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives a default limit of 20000 ms.
        waitFor(20000, condition);
    }

    public static void waitFor(long millis, BooleanSupplier condition) {
        // The deadline is checked only after a failed check, so a condition that already holds
        // returns without waiting at all.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            // Each pass runs the tasks posted to the main looper, then sleeps 20 ms so background
            // threads can move on before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted to the main looper after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Connection remote() throws Exception {
        // Opens a new connection on every call; the callers close it with try-with-resources.
        return DriverManager.getConnection(RemoteDBContract.URL_SSL, RemoteDBConfig.USER, RemoteDBConfig.PASSWORD);
    }

    /** Runs one statement on the remote database and returns the generated key, if any. */
    public static int exec(String sql, Object... params) throws Exception {
        try (Connection c = remote();
             PreparedStatement s = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++)
                s.setObject(i + 1, params[i]);
            s.executeUpdate();
            ResultSet keys = s.getGeneratedKeys();
            // Gives 0 when the statement generated no key, as with DELETE or UPDATE.
            return keys.next() ? keys.getInt(1) : 0;
        }
    }

    public static String queryString(String sql, Object... params) throws Exception {
        try (Connection c = remote(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                s.setObject(i + 1, params[i]);
            ResultSet rs = s.executeQuery();
            // Only the first column of the first row is read, and null is returned when there is
            // no row.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void clearRemote() throws Exception {
        // Tables are emptied in this order: personaggi first, utenti last, so rows with FK columns
        // go before the tables those columns point to.
        for (String table : new String[]{"personaggi", "skin", "modelli", "utenti"})
            exec("DELETE FROM " + table);
    }

    /** Adds a user whose password is stored as the app hashes it. */
    public static int addUser(String username, String password, boolean confirmed) throws Exception {
        // The salt is derived from the username so that tests can predict it, for example
        // "salt-mario".
        String salt = "salt-" + username;
        // The hash comes from the app's own PasswordUtils, so a sign-in with the plain password
        // matches it. confirmed goes into reg_confermata.
        return exec("INSERT INTO utenti (Nome, Cognome, EMail, Username, Password, Salt, reg_confermata)"
                        + " VALUES ('Mario', 'Rossi', ?, ?, ?, ?, ?)",
                username + "@mail.example", username, PasswordUtils.getPasswordHash(password, salt), salt, confirmed);
    }

    /** Fills the login form as a user does and taps the login button. */
    public static void fillLoginForm(MainActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(username);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(password);
        activity.findViewById(R.id.login_btn_DB).performClick();
    }

    /** Signs in as the given user the way SigninTask stores it. */
    public static void logIn(int id, String username) {
        // commit() writes synchronously, so an activity or service built right afterwards reads
        // these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("idUtente", id).putString("username", username)
                .putString("email", username + "@mail.example").putString("passwordSalt", "salt-" + username)
                .commit();
    }

    /** Runs the work on a thread of its own and fails if it has not returned in 10 seconds. */
    public static void returnsInTime(Runnable work) throws Throwable {
        // A one-element array lets the lambda pass out the failure it caught.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        // The wait lasts at most 10000 ms. A thread that is still alive after that is reported,
        // not stopped.
        thread.join(10000);
        if (thread.isAlive())
            throw new AssertionError("still waiting after 10 seconds");
        if (failure[0] != null)
            throw failure[0];
    }

    /** Stops the local MariaDB for the tests of an unreachable database, or starts it again. */
    public static void database(String command) throws Exception {
        // inheritIO sends the script's output to the test log. The relative path needs the working
        // directory to be the project root.
        Process p = new ProcessBuilder("bash", "scripts/mariadb.sh", command).inheritIO().start();
        if (p.waitFor() != 0)
            throw new AssertionError("scripts/mariadb.sh " + command + " failed");
    }
}
