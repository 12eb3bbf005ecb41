/*
 * Maps the preference keys under which the signed-in user's data is stored to column names of
 * RemoteDBContract.TABLE_UTENTI. Callers turn a preference key into the matching remote column
 * through getTableField.
 */
package it.dallezo.ominoesame.accountinformation;

import it.dallezo.ominoesame.db.RemoteDBContract;

import java.util.HashMap;
import java.util.Map;

public class AccountInformationContract {
    public static final String EMAIL_KEY = "email";
    public static final String REGISTRATIONDATE_KEY = "registrationDate";
    public static final String PASSWORD_KEY = "password";
    public static final String ICON_KEY = "fotoProfilo";
    public static final String USERNAME_KEY = "username";
    public static final String SALT_KEY = "passwordSalt";
    public static final String ID_KEY = "idUtente";
    /**
     * Filled once in the static block below. SALT_KEY gets no entry, so looking it up yields null.
     */
    private static final Map<String, String> key_db_association = new HashMap<String, String>(6);

    static {
        key_db_association.put(ID_KEY, RemoteDBContract.TABLE_UTENTI.column_names[0]);
        key_db_association.put(ICON_KEY, RemoteDBContract.TABLE_UTENTI.column_names[3]);
        key_db_association.put(USERNAME_KEY, RemoteDBContract.TABLE_UTENTI.column_names[6]);
        key_db_association.put(PASSWORD_KEY, RemoteDBContract.TABLE_UTENTI.column_names[7]);
        key_db_association.put(EMAIL_KEY, RemoteDBContract.TABLE_UTENTI.column_names[5]);
        key_db_association.put(REGISTRATIONDATE_KEY, RemoteDBContract.TABLE_UTENTI.column_names[11]);
    }

    /**
     * Returns the column name for a key, or null for any key without an entry, such as SALT_KEY or
     * an unknown string.
     */
    public static String getTableField(String keyName) {
        return key_db_association.get(keyName);
    }
}
