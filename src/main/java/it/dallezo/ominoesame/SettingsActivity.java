/*
 * Hosts a PreferenceFragment built from the settings XML and reacts to edits while that fragment
 * is visible. The listener is registered in onResume and removed in onPause, so changes made while
 * the screen is hidden are not acted on here. A change to the sync switch runs
 * SyncUtils.performSync, a change to the interval restarts RepeatedRefreshService, and every other
 * key is ignored.
 */
package it.dallezo.ominoesame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import it.dallezo.ominoesame.sync.RepeatedRefreshService;
import it.dallezo.ominoesame.sync.SyncUtils;

/**
 * Shows the sync settings; a change takes effect at once.
 */
public class SettingsActivity extends GenericActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace rather than add, so a recreated activity swaps out the restored fragment instead
        // of stacking a second one on it.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            // Unregistered before super.onPause, so a paused fragment receives no change
            // callbacks.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Called once the new value is stored, so SyncUtils and RepeatedRefreshService read it.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("sincronizzazione".equals(key)) {
                SyncUtils.performSync(getActivity());
            } else if ("intervallo_sync".equals(key)) {
                RepeatedRefreshService.restartService(getActivity());
            }
        }
    }
}
