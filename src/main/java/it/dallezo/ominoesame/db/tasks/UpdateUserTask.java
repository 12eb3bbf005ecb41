/*
 * Writes one changed account field to the remote user table on a background thread, then updates
 * the local copy and shows the result. The caller passes a preference key and its new value.
 * doInBackground maps the key to a column, hashes the value first when it is the password, and
 * runs one UPDATE for the stored user id while holding the user table's lock. onPostExecute
 * releases that lock and, on success, stores the value locally through UserSessionManager for a
 * password or through the fragment for any other field.
 */
package it.dallezo.ominoesame.db.tasks;

import android.preference.PreferenceManager;
import android.util.Log;

import it.dallezo.ominoesame.BaseUIBlockingAsyncTask;
import it.dallezo.ominoesame.accountinformation.AccountInformationContract;
import it.dallezo.ominoesame.accountinformation.AccountInformationFragment;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;
import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.db.RemoteDBStatement;
import it.dallezo.ominoesame.db.TableLock;
import it.dallezo.ominoesame.utils.PasswordUtils;
import it.dallezo.ominoesame.utils.ToastUtils;

import java.net.UnknownHostException;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;

public class UpdateUserTask extends BaseUIBlockingAsyncTask<String, Void, Boolean> {

    private final static String TAG = UpdateUserTask.class.getSimpleName();

    private final AccountInformationFragment fragment;
    private boolean net_down;

    /**
     * For a password change, newValue ends up holding the hash and realPassword holds the typed
     * text.
     */
    private String keyToUpdate, fieldToUpdate, newValue, realPassword;
    private TableLock tableLock;

    private boolean isUpdatingPassword;

    public UpdateUserTask(final AccountInformationFragment fragment) {
        super(fragment.getActivity(), "Updating information, please wait...");
        this.tableLock = null;
        this.isUpdatingPassword = false;
        this.net_down = false;
        this.fragment = fragment;
    }

    // Escapes a value to be placed inside a quoted SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected Boolean doInBackground(String... args) {
        boolean success = true;
        net_down = false;

        if (args.length < 2)
            return false;

        this.tableLock = RemoteDBContract.TABLE_UTENTI.getLock();
        // The lock is taken here and only released in onPostExecute, so it covers both the remote
        // write and the local update that follows it.
        this.tableLock.lock(TAG);

        // -1 is the default returned when no user id is stored, which means nobody is logged in.
        int id = PreferenceManager.getDefaultSharedPreferences(applicationContext).getInt(AccountInformationContract.ID_KEY, -1);
        if (id == -1)
            return false;

        keyToUpdate = args[0];
        // The column name comes from the key and goes into the query unquoted. Only the value is
        // escaped.
        fieldToUpdate = AccountInformationContract.getTableField(keyToUpdate);
        newValue = args[1];

        if (keyToUpdate.equals(AccountInformationContract.PASSWORD_KEY)) {
            isUpdatingPassword = true;

            String passwordSalt = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(AccountInformationContract.SALT_KEY, null);
            realPassword = newValue;
            // Only the hash column is updated and the salt is not, so the new hash is made with
            // the salt already kept in the preferences.
            newValue = PasswordUtils.getPasswordHash(newValue, passwordSalt);
        }

        try (RemoteDBStatement db = new RemoteDBStatement()) {
            String query;

            query = String.format("UPDATE %s SET %s='%s' WHERE IDUtente='%d'",
                    RemoteDBContract.TABLE_UTENTI.name, fieldToUpdate, escapeSql(newValue), id);
            int count = db.update(query);
            // Anything other than exactly one changed row counts as a failure.
            if (count != 1)
                success = false;
        } catch (UnknownHostException | SQLRecoverableException e) {
            // the server could not be reached
            net_down = true;
            success = false;
        } catch (SQLException e) {
            success = false;
            // Other SQL errors are logged, but the user sees them as an update error rather than
            // as a network failure.
            Log.d(TAG, e.getMessage());
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            // Success updating the user, so let's update all the vars
            if (isUpdatingPassword)
                UserSessionManager.update(AccountInformationContract.PASSWORD_KEY, realPassword);
            else
                fragment.updatePreference(keyToUpdate, newValue);

            tableLock.unlock(TAG);
            ToastUtils.showUpdateSuccessToast(keyToUpdate, newValue);
        } else {
            tableLock.unlock(TAG);
            Log.d(TAG, "net_down: " + net_down);
            if (!net_down)
                ToastUtils.showUpdateErrorToast(keyToUpdate, newValue);
            else {
                ToastUtils.showNetDown();
            }
        }
    }
}
