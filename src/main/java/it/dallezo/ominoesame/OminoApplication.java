/*
 * Keeps a process-wide instance, set in onCreate, and the MainActivity that the activity registers
 * through setMainActivity. At start it runs the characters' initializer synchronously, before any
 * activity is created. recreateMainActivityIfNotNull rebuilds the registered activity in place,
 * while restart launches a fresh MainActivity and clears the task.
 */
package it.dallezo.ominoesame;

import android.app.Application;
import android.content.Intent;

import it.dallezo.ominoesame.characters.FragmentPersonaggi;

/**
 * The application: it registers the characters in ModelManager at start and keeps the
 * MainActivity in use, so the session can refresh or restart it.
 */
public class OminoApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static OminoApplication instance = null;

    private MainActivity mainActivity = null;

    public static OminoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Every screen that needs ModelManager finds the characters already registered.
        new FragmentPersonaggi.ModelAndAmbientInitializer().run();
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Shows the MainActivity again, so that it follows the login state.
     */
    public void recreateMainActivityIfNotNull() {
        if (mainActivity != null) {
            mainActivity.recreate();
        }
    }

    /**
     * Starts the app again from MainActivity in a task of its own, closing every other screen.
     */
    public void restart() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK. The pair finishes every activity of the
        // task before MainActivity starts, and NEW_TASK is also needed to start an activity from
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
