/*
 * Checks a login against the remote user table on a background thread, then either opens the
 * session or shows why the login failed. doInBackground fills the fields with the account's stored
 * data and sets the net_down and registered flags. onPostExecute, on the UI thread, reads those
 * flags together with the returned result to pick exactly one outcome.
 */
package it.dallezo.ominoesame.db.tasks;

import android.util.Log;

import it.dallezo.ominoesame.BaseUIBlockingAsyncTask;
import it.dallezo.ominoesame.LoginFragment;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;
import it.dallezo.ominoesame.db.RemoteDBContract;
import it.dallezo.ominoesame.db.RemoteDBStatement;
import it.dallezo.ominoesame.utils.PasswordUtils;
import it.dallezo.ominoesame.utils.ToastUtils;

import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SigninTask extends BaseUIBlockingAsyncTask<String, Void, Boolean> {
    private int id;
    private String percorsoFotoProfilo, username, password, passwordSalt, email, dataDiRegistrazione;
    private LoginFragment loginFragment;

    /**
     * registered starts true so that an unknown account, which never reads the column, is reported
     * as wrong credentials rather than as unconfirmed.
     */
    private boolean net_down = false, registered = true;

    public SigninTask(final LoginFragment loginFragment) {
        super(loginFragment.getActivity(), R.string.task_signing_in);
        this.loginFragment = loginFragment;
    }

    // Escapes a value to be placed inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // Backslashes are doubled before quotes, so a\b becomes a\\b and it's becomes it''s.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected Boolean doInBackground(String... args) {
        boolean success = true;
        // args[0] may hold either a username or an e-mail address, because the query below matches
        // it against both columns.
        username = args[0];
        password = args[1];

        try (RemoteDBStatement db = new RemoteDBStatement()) {

            String safeUsername = escapeSql(username);
            String
                    pre_query = String.format(" FROM %s WHERE (Username='%s' OR EMail='%s')",
                    RemoteDBContract.TABLE_UTENTI.name, safeUsername, safeUsername),
                    query = "SELECT count(*)" + pre_query;
            ResultSet rs = db.query(query);
            rs.next();
            int row_count = rs.getInt(1);
            rs.close();
            // Exactly one match is required. Zero rows, or a value that matches two different
            // accounts, both end as wrong credentials.
            if (row_count != 1)
                success = false;
            else {
                query = "SELECT *" + pre_query;
                rs = db.query(query);
                rs.next();
                registered = rs.getBoolean("reg_confermata");
                Log.d("registered", "registered: " + registered);
                // An unconfirmed account skips the password check and leaves success true, but
                // onPostExecute still refuses it through the registered flag.
                if (registered) {
                    passwordSalt = rs.getString("Salt");
                    String passwordHash = rs.getString("Password");
                    // The typed password is hashed with the salt stored for this account and
                    // compared with the stored hash.
                    if (!passwordHash.equals(PasswordUtils.getPasswordHash(password, passwordSalt)))
                        success = false;
                    else {
                        id = rs.getInt("IDUtente");
                        percorsoFotoProfilo = rs.getString("percorsoFotoProfilo");
                        // The stored Username replaces what was typed, so a login by e-mail still
                        // passes the account's username to the session.
                        username = rs.getString("Username");
                        email = rs.getString("EMail");
                        dataDiRegistrazione = rs.getTimestamp("DataRegistrazione").toString();
                    }
                }
                rs.close();
            }
        } catch (UnknownHostException|SQLException e) {
            // success stays true here, so net_down alone tells onPostExecute that the database
            // could not be reached.
            net_down = true;
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // The checks run in this order so that a network failure takes precedence over everything
        // else, and an unconfirmed account is reported before wrong credentials.
        if(!net_down && registered && success){
            UserSessionManager.signIn(id, percorsoFotoProfilo, username, password, passwordSalt, email, dataDiRegistrazione, loginFragment);
        } else if(net_down){
            ToastUtils.showNetDown();
        } else if(!registered) {
            ToastUtils.showLoginNotAnyRegistered();
        } else {
            // success is false
            ToastUtils.showLoginWrongCredentials();
        }
    }
}
