/*
 * Settings screen for the signed-in account, built from R.xml.accountinfo. It listens to every
 * top-level preference and turns a changed value into an UpdateUserTask instead of saving it
 * directly. A click on the preference keyed "logout" ends the session through UserSessionManager,
 * and updatePreference writes a value into the screen afterwards.
 */
package it.dallezo.ominoesame.accountinformation;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import it.dallezo.ominoesame.MainActivity;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.db.tasks.UpdateUserTask;

public class AccountInformationFragment extends MainActivity.PreferencePlaceholderFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Section number 2 and the XML resource reach the parent placeholder fragment through the
     * argument bundle, under its ARG_ keys.
     */
    public AccountInformationFragment() {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, 2);
        args.putInt(ARG_PREFERENCE_XML, R.xml.accountinfo);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen pref_screen = this.getPreferenceScreen();
        int count = pref_screen.getPreferenceCount();
        Preference pref;
        // Only the direct children of the screen are walked, so a preference nested inside a
        // category would get no listener.
        for (int i = 0; i < count; i++) {
            pref = pref_screen.getPreference(i);
            pref.setOnPreferenceChangeListener(this);
            if (pref.getKey().equals("logout")) {
                pref.setOnPreferenceClickListener(this);
            }
        }
        Log.d(TAG, "onCreated");
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object valueAfterUpdate) {
        String key = preference.getKey();
        String valueBeforeUpdate = preference.getSharedPreferences().getString(key, null);
        // An unchanged value launches nothing; a changed one is sent as a string together with its
        // key.
        if(!valueAfterUpdate.equals(valueBeforeUpdate)) {
            UpdateUserTask updateTask = new UpdateUserTask(this);
            updateTask.execute(key, valueAfterUpdate.toString());
            Log.d(TAG, "UpdateUserTask launched");
        }
        // Returning false stops the preference from persisting or showing the new value itself, so
        // the stored value stays as it was until updatePreference writes it.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        UserSessionManager.logOut();
        return true;
    }

    /**
     * Assumes the key belongs to an EditTextPreference; setText both shows and persists the text.
     */
    public void updatePreference(String sharedPreferenceKey, String newValue) {
        EditTextPreference pref = (EditTextPreference) findPreference(sharedPreferenceKey);
        pref.setText(newValue);
    }

}
