/*
 * Robolectric tests of the settings screen. Each test stores a signed-in user with
 * TestSupport.logIn, builds SettingsActivity and takes the preference fragment from
 * R.id.container. It then acts on a preference or sends a connectivity broadcast, and checks which
 * services the shadow application records as started or stopped. The next helper reduces a
 * recorded intent to its component class name, and gives null when nothing was recorded, so
 * waitFor conditions can poll without throwing. The activity built in open() is destroyed in
 * close() after every test.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import it.dallezo.ominoesame.sync.RefreshService;
import it.dallezo.ominoesame.sync.RepeatedRefreshService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Kept as a field so close() destroys the same activity that open() built.
     */
    private ActivityController<SettingsActivity> settings;
    private PreferenceFragment fragment;

    @Before
    public void open() {
        // The login is committed before setup(), so the activity already sees a signed-in user
        // when it is created.
        TestSupport.logIn(1, "mario");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void close() {
        settings.destroy();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String next(Intent intent) {
        // The shadow queues give null once no intent is left, and this makes the helper return
        // null instead of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void syncSwitchOffStopsTheRefresh() {
        SwitchPreference sync = (SwitchPreference) fragment.findPreference("sincronizzazione");
        assertTrue(sync.isChecked());
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals(RepeatedRefreshService.class.getName(), next(app().getNextStoppedService()));
    }

    @Test
    public void intervalChangeRestartsTheRefreshAtTheNewInterval() {
        EditTextPreference interval = (EditTextPreference) fragment.findPreference("intervallo_sync");
        // The default interval is kept as text, so it reads back as "10".
        assertEquals("10", interval.getText());
        ServiceController<RepeatedRefreshService> service =
                Robolectric.buildService(RepeatedRefreshService.class).create().startCommand(0, 1);
        // the first refresh runs at once, the next one after the interval
        TestSupport.waitFor(() -> RefreshService.class.getName().equals(next(app().getNextStartedService())));
        // Changing the text goes through the preference, so whatever listens for the change
        // restarts the refresh.
        interval.setText("1");
        // This waits at most 3000 ms instead of the default 20000, so a start that only comes at
        // the old interval would fail the test.
        TestSupport.waitFor(3000, () -> RefreshService.class.getName().equals(next(app().getNextStartedService())));
        service.destroy();
    }

    @Test
    public void connectivityChangesStartAndStopTheRefresh() {
        // Without EXTRA_NO_CONNECTIVITY, the broadcast reports that the network is available.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        TestSupport.waitFor(() -> RepeatedRefreshService.class.getName().equals(next(app().getNextStartedService())));

        // The same intent is sent again with the extra set, which now reports that the connection
        // is lost.
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        TestSupport.waitFor(() -> RepeatedRefreshService.class.getName().equals(next(app().getNextStoppedService())));
    }

    @Test
    public void upArrowGoesBackToMain() {
        // the tap is handled by navigating up to the parent intent; Robolectric does not carry
        // out navigateUpTo itself, so the test reads the intent that it was given
        assertTrue(shadowOf(settings.get()).clickMenuItem(android.R.id.home));
        Intent up = settings.get().getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }
}
