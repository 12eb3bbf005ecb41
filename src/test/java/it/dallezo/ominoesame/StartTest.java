/*
 * Tests of what MainActivity shows when it is started with the package's launch intent. Without a
 * stored login it shows the login form and no drawer. With a login it shows the characters list,
 * opens the drawer the first time and starts RepeatedRefreshService. An ARG_SECTION_NUMBER extra
 * of 1 selects the account information fragment instead. Each test destroys every controller it
 * builds.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.dallezo.ominoesame.accountinformation.AccountInformationFragment;
import it.dallezo.ominoesame.characters.CharactersListFragment;
import it.dallezo.ominoesame.sync.RepeatedRefreshService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent launcher() {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // so the assertion fails early with a clear cause.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.dallezo.ominoesame");
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void loggedOutShowsTheLoginForm() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.login_user));
        assertNotNull(activity.findViewById(R.id.login_pwd));
        assertNotNull(activity.findViewById(R.id.login_btn_DB));
        assertNotNull(activity.findViewById(R.id.register_link));
        // Only the signed-in layout contains drawer_layout, so its absence marks the login screen.
        assertEquals(null, activity.findViewById(R.id.drawer_layout));
        controller.destroy();
    }

    @Test
    public void loggedInShowsCharactersDrawerAndStartsRefresh() {
        TestSupport.logIn(1, "mario");
        // FIRST_TIME is static and outlives earlier activities in the same run, so it is set here
        // to make the automatic drawer opening predictable.
        MainActivity.FIRST_TIME = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity activity = controller.get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.material_toolbar);
        assertEquals(activity.getString(R.string.title_section1), toolbar.getTitle().toString());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof CharactersListFragment);
        // The service start is recorded on the activity's shadow, and it is checked by component
        // class name.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RepeatedRefreshService.class.getName(), service.getComponent().getClassName());
        controller.destroy();

        // the drawer opens by itself only the first time
        controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        drawer = (DrawerLayout) controller.get().findViewById(R.id.drawer_layout);
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
        controller.destroy();
    }

    @Test
    public void sectionOneShowsAccountInformation() {
        TestSupport.logIn(1, "mario");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                launcher().putExtra(MainActivity.ARG_SECTION_NUMBER, 1)).setup();
        assertTrue(controller.get().getFragmentManager().findFragmentById(R.id.container) instanceof AccountInformationFragment);
        assertEquals(controller.get().getString(R.string.app_name),
                ((Toolbar) controller.get().findViewById(R.id.material_toolbar)).getTitle().toString());
        controller.destroy();
    }
}
