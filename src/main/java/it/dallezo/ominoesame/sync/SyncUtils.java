/*
 * Decides whether periodic syncing should run and starts or stops RepeatedRefreshService to match.
 * isSyncOn reads the user's sync setting.
 */
package it.dallezo.ominoesame.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import it.dallezo.ominoesame.ConnectionReceiver;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;

public class SyncUtils {

    private SyncUtils() {}

    private static final String TAG = "SyncUtils";

    public static void performSync(Context context) {
        // All three conditions must hold: a network connection, the sync setting, and a logged-in
        // user. If any one is missing, the service stops. Starting the service again while it runs
        // only logs, because startService skips a schedule that is already running.
        if (ConnectionReceiver.isConnected() && isSyncOn(context) && UserSessionManager.isLoggedIn()) {
            Log.i(TAG, "Sync turned on");
            context.startService(new Intent(context, RepeatedRefreshService.class));
        } else {
            context.stopService(new Intent(context, RepeatedRefreshService.class));

            Log.i(TAG, "Sync turned off");
        }
    }

    /**
     * Checks whether the SYNC option is selected by the user in this device's settings
     *
     * @param c used for access to Application Preferences
     * @return true only if the option is selected
     */
    public static boolean isSyncOn(Context c) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(c);

        // Sync counts as on when the setting has never been saved.
        return sharedPreferences.getBoolean("sincronizzazione", true);
    }
}
