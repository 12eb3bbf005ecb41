/*
 * Keeps a timer that periodically starts RefreshService while this service is alive. The static
 * executor and RefreshTask are created once and reused by later instances. The static instance
 * lets the static helpers reach the live service, and startService and stopService schedule or
 * cancel the single repeating future. last_execution is updated by each run, so a restart waits
 * only for what is left of the interval.
 */
package it.dallezo.ominoesame.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RepeatedRefreshService extends Service {

    private static ScheduledExecutorService refreshTimer;
    private static Runnable refreshTask;

    /**
     * Starting at 0 makes the first start in a process run the task at once, because the elapsed
     * time is then far larger than the interval.
     */
    private static long last_execution = 0;
    private static RepeatedRefreshService instance = null;
    private static final String TAG = RepeatedRefreshService.class.getSimpleName();

    private ScheduledFuture scheduledFuture = null;

    private RefreshService.Status refreshServiceStatus = RefreshService.Status.NOT_RUNNING;

    public static void startService(Context context) {
        context.startService(new Intent(context, RepeatedRefreshService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, RepeatedRefreshService.class));
    }

    public static void restartService(Context context) {
        // With no live instance, the system creates one and onStartCommand schedules it. Otherwise
        // the existing schedule is cancelled and rebuilt, which picks up the current interval
        // preference.
        if (instance == null) {
            startService(context);
        } else {
            instance.restartService();
        }
    }

    public static boolean isServiceRunning() {
        return (instance != null && instance.isRunning());
    }

    private void startService() {
        if (refreshServiceStatus == RefreshService.Status.RUNNING)
            Log.i(TAG, "The service has been already started");
        else {
            // wait only for the rest of the interval since the last execution
            long INTERVAL = getSyncIntervalMilliseconds(this),
                  difference = System.currentTimeMillis() - last_execution,
                  initialDelay = difference <= INTERVAL ? INTERVAL - difference : 0;

            scheduledFuture = refreshTimer.scheduleAtFixedRate(
                               refreshTask,
                               initialDelay,
                               INTERVAL,
                               TimeUnit.MILLISECONDS);

            refreshServiceStatus = RefreshService.Status.RUNNING;
            Log.i(TAG, "Started interval: "+ TimeUnit.MILLISECONDS.toSeconds(INTERVAL) + " seconds");
        }
    }

    public RefreshService.Status status() {
        return refreshServiceStatus;
    }

    public boolean isRunning() {
        return refreshServiceStatus == RefreshService.Status.RUNNING;
    }

    private void stopService() {
        if (scheduledFuture != null) {
            // Passing true interrupts the task if it is running. The future is then dropped, so a
            // second stop only logs.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
            refreshServiceStatus = RefreshService.Status.NOT_RUNNING;
            Log.i(TAG, "Stopped");
        } else {
            Log.i(TAG, "The service has been already stopped");
        }
    }

    private void restartService() {
        stopService();
        startService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and reschedules the timer.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor and task are static and survive onDestroy, so a recreated service reuses
        // the same single worker thread.
        if (refreshTimer == null) {
            refreshTimer = Executors.newSingleThreadScheduledExecutor();
        }
        if (refreshTask == null) {
            refreshTask = new RefreshTask(getApplicationContext());
        }

        instance = this;
    }

    @Override
    public void onDestroy() {
        stopService();

        instance = null;
    }

    public static long getSyncIntervalMilliseconds(Context context) {
        // The preference holds seconds as text. The default "10" gives 10,000 ms, while text that
        // is not a whole number falls back to 600,000 ms.
        String strInterval = PreferenceManager.getDefaultSharedPreferences(context).getString("intervallo_sync", "10");

        long INTERVAL;

        try {
            int seconds = Integer.parseInt(strInterval);
            INTERVAL = TimeUnit.SECONDS.toMillis(seconds);
        } catch (NumberFormatException ex) {
            Log.e(TAG,"Error getting the sync interval, it has been set to 10 minutes",ex);
            // ten minutes
            INTERVAL = TimeUnit.MINUTES.toMillis(10);
        }

        return INTERVAL;
    }

    public static class RefreshTask implements Runnable {
        final Context context;
        final Intent intent;

        public RefreshTask(Context context) {
            this.context = context;

            // The intent carries no action, so RefreshService runs its default path: the user
            // check, then the table copy.
            intent = new Intent(context, RefreshService.class);
        }

        @Override
        public void run() {
            context.startService(intent);

            // This is set after the intent is sent, and RefreshService works on its own thread, so
            // it records when each refresh was requested.
            last_execution = System.currentTimeMillis();
            Log.i("RefreshTask", "RefreshService launched");
        }
    }
}
