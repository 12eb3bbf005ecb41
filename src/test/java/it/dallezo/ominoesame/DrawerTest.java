/*
 * Checks the navigation drawer in MainActivity and AccountInformationActivity with a logged-in
 * user and FIRST_TIME set to false. The settings item must start SettingsActivity while the
 * characters stay checked. The home button must open and then close the drawer in both activities.
 * Tapping the drawer header must start AccountInformationActivity from either one.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import it.dallezo.ominoesame.accountinformation.AccountInformationActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private ActivityController<MainActivity> main;

    @Before
    public void start() {
        TestSupport.logIn(1, "mario");
        // A static field, so the value carries over to later tests run in the same class loader.
        MainActivity.FIRST_TIME = false;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        main.destroy();
    }

    private String nextStartedActivity() {
        return shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsItemOpensSettingsActivity() {
        ListView list = (ListView) main.get().findViewById(R.id.navigation_drawer_list);
        // Position 1 is the settings item, given the order of the list's entries.
        shadowOf(list).performItemClick(1);
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity());
        // the characters stay the selected section
        assertEquals(0, list.getCheckedItemPosition());
    }

    /** Lets the drawer's slide finish: computeScroll is what each drawn frame calls. */
    private static void settle(DrawerLayout drawer) {
        // Advances the main looper's clock by a second so pending callbacks run, then drives one
        // scroll step and runs whatever that step posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the toolbar's home button twice: the drawer opens, then closes. */
    private static void assertHomeButtonTogglesTheDrawer(android.app.Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer starts closed, so the first tap must open it and the second must close it.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void homeButtonTogglesTheDrawerInEveryDrawerActivity() {
        assertHomeButtonTogglesTheDrawer(main.get());
        ActivityController<AccountInformationActivity> account =
                Robolectric.buildActivity(AccountInformationActivity.class).setup();
        assertHomeButtonTogglesTheDrawer(account.get());
        account.destroy();
    }

    @Test
    public void headerOpensAccountInformationInEveryDrawerActivity() {
        main.get().findViewById(R.id.navigation_drawer_header).performClick();
        assertEquals(AccountInformationActivity.class.getName(), nextStartedActivity());

        ActivityController<AccountInformationActivity> account =
                Robolectric.buildActivity(AccountInformationActivity.class).setup();
        // Even inside AccountInformationActivity, the header starts a new
        // AccountInformationActivity rather than doing nothing.
        account.get().findViewById(R.id.navigation_drawer_header).performClick();
        assertEquals(AccountInformationActivity.class.getName(), nextStartedActivity());
        account.destroy();
    }
}
