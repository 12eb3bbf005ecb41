/*
 * Runs the background refresh work on the IntentService worker thread: it re-reads the logged-in
 * user from the remote database and copies the character-related tables into the local SQLite
 * databases. Each request arrives as an Intent whose action selects one job. An Intent with no
 * action, as sent by RepeatedRefreshService, checks the user first and refreshes the tables only
 * if that check succeeded. Static status flags make a job return at once if it is already in
 * progress. Every remote read or local replacement of a table happens while that table's TableLock
 * is held.
 */
package it.dallezo.ominoesame.sync;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import it.dallezo.ominoesame.MainActivity;
import it.dallezo.ominoesame.OminoApplication;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.accountinformation.AccountInformationContract;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;
import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.db.RemoteDBStatement;
import it.dallezo.ominoesame.db.SQLiteTable;
import it.dallezo.ominoesame.db.TableLock;
import it.dallezo.ominoesame.db.sqlitemodelliskin.DbHelperModelliSkin;
import it.dallezo.ominoesame.db.sqlitemodelliskin.ModelliSkinContract;
import it.dallezo.ominoesame.db.sqlitepersonaggi.DbHelperPersonaggi;
import it.dallezo.ominoesame.db.sqlitepersonaggi.PersonaggiContract;

import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class RefreshService extends IntentService {

    public enum Status {RUNNING, NOT_RUNNING}

    public static final String ACTION_UPDATE_USER =
            "it.dallezo.ominoesame.action.UPDATE_USER";
    public static final String ACTION_UPDATE_CHARACTERS =
            "it.dallezo.ominoesame.action.UPDATE_CHARACTERS";

    private static final String TAG_USERTASK = "RefreshService-USER";
    private static final String TAG_CHARACTERSTASK = "RefreshService-CHARACTERS";

    /**
     * These flags are static, so they outlive a single service instance. Each is set to RUNNING
     * when its job starts and back to NOT_RUNNING when the job finishes.
     */
    private static Status UPDATE_USER_STATUS = RefreshService.Status.NOT_RUNNING,
                          UPDATE_CHARACTERS_STATUS = RefreshService.Status.NOT_RUNNING;

    /**
     * Starts this service to check and refresh the logged-in user. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionCheckAndUpdateUser(Context context) {
        startAction(ACTION_UPDATE_USER, context);
    }

    public static void startActionUpdateCharacters(Context context) {
        startAction(ACTION_UPDATE_CHARACTERS, context);
    }

    private static void startAction (String action, Context context) {
        Intent intent = new Intent(context, RefreshService.class);
        intent.setAction(action);
        // This IntentService handles intents one at a time in arrival order, so a second request
        // waits in the queue instead of running in parallel.
        context.startService(intent);
    }

    public RefreshService() {
        super("RefreshService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        // default action if no one is selected
        if (action == null) {
            // The character tables are only refreshed after the account check succeeds. A failed
            // check, including an unreachable database, skips them.
            if (handleActionCheckUser()) handleActionUpdateCharacters();
        } else
            switch (action) {
                case ACTION_UPDATE_USER:
                    handleActionCheckUser();
                    break;

                case ACTION_UPDATE_CHARACTERS:
                    handleActionUpdateCharacters();
                    break;
            }
    }

    /**
     * Checks the logged-in user on the remote database and refreshes the stored
     * user data; logs the user out if the account can no longer be found.
     */
    private boolean handleActionCheckUser() {
        boolean success = true;

        // An overlapping call reports success, so the default path still goes on to refresh the
        // tables.
        if (UPDATE_USER_STATUS == Status.RUNNING)
            return success;

        UPDATE_USER_STATUS = Status.RUNNING;

        boolean net_down = false;

        TableLock tableLock = RemoteDBContract.TABLE_UTENTI.getLock();
        tableLock.lock(TAG_USERTASK);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int id = sharedPrefs.getInt(AccountInformationContract.ID_KEY, -1);
        String username = null, email = null, dataDiRegistrazione = null;

        // No stored id means no logged-in user, so periodic refreshing is stopped and the table
        // copy is skipped.
        if (id == -1) {
            UPDATE_USER_STATUS = Status.NOT_RUNNING;
            tableLock.unlock(TAG_USERTASK);
            // Stop the RepeatedRefreshService
            RepeatedRefreshService.stopService(this);
            return false;
        }

        try (RemoteDBStatement db = new RemoteDBStatement()) {
            String pre_query, query;
            pre_query = String.format(" FROM %s WHERE IDUtente='%d'",
                RemoteDBContract.TABLE_UTENTI.name, id);
            query = "SELECT count(*)" + pre_query;
            ResultSet rs = db.query(query);
            rs.next();
            int row_count = rs.getInt(1);
            rs.close();
            // A missing row, or more than one, is treated as a deleted account and leads to logout
            // below.
            if(row_count != 1)
                success = false;
            else {
                query = "SELECT Username,Email,DataRegistrazione" + pre_query;
                rs = db.query(query);
                rs.next();
                username = rs.getString("Username");
                email = rs.getString("EMail");
                // The registration date is kept as the Timestamp's text form, the same form
                // SigninTask passes to the session.
                dataDiRegistrazione = rs.getTimestamp("DataRegistrazione").toString();
            }
        } catch (UnknownHostException|SQLException e) {
            // Network and SQL errors keep the local session, unlike other exceptions, because the
            // account may still exist.
            net_down = true;
            success = false;
        } catch (Exception e) {
            success = false;
        }

        SharedPreferences.Editor prefs = sharedPrefs.edit();
        if(success) {
            // Success checking and refreshing the user, so let's update all the vars
            prefs
                    .putString(AccountInformationContract.USERNAME_KEY, username)
                    .putString(AccountInformationContract.EMAIL_KEY, email)
                    .putString(AccountInformationContract.REGISTRATIONDATE_KEY, dataDiRegistrazione).apply();
        } else if (!net_down) {
            // Stop the RepeatedRefreshService
            RepeatedRefreshService.stopService(this);

            // Log out the user
            MainActivity mainActivity = OminoApplication.getInstance().getMainActivity();
            // Only the toast needs the UI thread. The logout itself runs here on the worker
            // thread.
            if (mainActivity != null) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.toast_error_refresh_user, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            UserSessionManager.logOut();
        }
        // Released on every path, an unreachable database included
        tableLock.unlock(TAG_USERTASK);

        UPDATE_USER_STATUS = Status.NOT_RUNNING;

        return success;
    }

    /**
     * Copies the remote tables modelli and skin, and the logged-in user's rows of personaggi, into
     * the local databases; an unreachable database leaves them as they were.
     */
    private void handleActionUpdateCharacters() {
        if (UPDATE_CHARACTERS_STATUS == Status.RUNNING)
            return;

        UPDATE_CHARACTERS_STATUS = Status.RUNNING;

        // The id comes from the session and fills the placeholder of the personaggi filter, so
        // only this user's characters are copied.
        int id = UserSessionManager.getId();
        SQLiteDatabase modelliSkin = new DbHelperModelliSkin(this).getWritableDatabase(),
                personaggi = new DbHelperPersonaggi(this).getWritableDatabase();

        try (RemoteDBStatement db = new RemoteDBStatement()) {
            // The tables are copied in this order. An exception in one skips the ones after it,
            // while tables already copied keep their new rows.
            copyTable(db, ModelliSkinContract.TABLE_MODELLI, modelliSkin, "");
            copyTable(db, ModelliSkinContract.TABLE_SKIN, modelliSkin, "");
            copyTable(db, PersonaggiContract.TABLE_PERSONAGGI, personaggi, " WHERE FKIDUtente=?", id);
        } catch (Exception e) {
            Log.w(TAG_CHARACTERSTASK, "Characters not updated", e);
        }

        // Both databases are closed whether or not the copy failed, because the catch above
        // swallows every exception.
        modelliSkin.close();
        personaggi.close();
        UPDATE_CHARACTERS_STATUS = Status.NOT_RUNNING;
    }

    /**
     * Replaces the rows of a local table with the remote ones, under the table's lock.
     */
    private static void copyTable(RemoteDBStatement db, SQLiteTable table, SQLiteDatabase local,
                                  String where, Object... params) throws SQLException {
        TableLock tableLock = table.getLock();
        tableLock.lock(TAG_CHARACTERSTASK);
        try {
            // All remote rows are read into memory before the local table is touched, so a failed
            // read leaves the local rows unchanged.
            List<ContentValues> rows = new ArrayList<ContentValues>();
            ResultSet rs = db.query("SELECT * FROM " + table.name + where, params);
            while (rs.next()) {
                ContentValues row = new ContentValues();
                // column_names and column_types are parallel arrays indexed by the same i.
                for (int i = 0; i < table.column_names.length; i++) {
                    String column = table.column_names[i];
                    // getObject is checked first because getInt turns a SQL NULL into 0 and
                    // getTimestamp turns it into null, which getTime would fail on. Timestamps are
                    // stored as epoch milliseconds, so a value one second after 1970 UTC becomes
                    // 1000.
                    if (rs.getObject(column) == null)
                        row.putNull(column);
                    else if (table.column_types[i] == Timestamp.class)
                        row.put(column, rs.getTimestamp(column).getTime());
                    else if (table.column_types[i] == Integer.class)
                        row.put(column, rs.getInt(column));
                    else
                        row.put(column, rs.getString(column));
                }
                rows.add(row);
            }
            rs.close();

            // The delete and the inserts share one transaction. If any insert throws,
            // setTransactionSuccessful is never reached, and endTransaction rolls the table back
            // to its old rows.
            local.beginTransaction();
            try {
                local.delete(table.name, null, null);
                for (ContentValues row : rows)
                    local.insertOrThrow(table.name, null, row);
                local.setTransactionSuccessful();
            } finally {
                local.endTransaction();
            }
        } finally {
            // The lock is released even when the query or an insert throws, before the exception
            // reaches handleActionUpdateCharacters.
            tableLock.unlock(TAG_CHARACTERSTASK);
        }
    }
}
