/*
 * Base for logged-in screens that keep the navigation drawer without MainActivity's content
 * switching. It reuses GenericActionBarActivity's setup with the drawer layout, finishes at once
 * when no user is logged in, and acts only on the settings item.
 */
package it.dallezo.ominoesame;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import it.dallezo.ominoesame.accountinformation.AccountInformationActivity;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;

/**
 * Activity that needs to manage navigation drawer and action bar.
 *
 */
public class NavigationDrawerActivity extends GenericActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Null until onCreate has set up the drawer, and stays null when the activity finished for
     * lack of a login.
     */
    protected final NavigationDrawerFragment getmNavigationDrawerFragment() {
        return mNavigationDrawerFragment;
    }

    private NavigationDrawerFragment mNavigationDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate calls the overridden setContentView below, so activity_main with its
        // drawer is in place before the drawer setup that follows.
        super.onCreate(savedInstanceState);
        if (!UserSessionManager.isLoggedIn()) {
            finish();
        } else {
            // Always selects the first drawer item.
            mNavigationDrawerFragment =
                    ActivityCommonsOperations.setUpnavigationDrawer(this, 0);
        }
    }

    protected void setContentView(){
        setContentView(R.layout.activity_main);
    }

    /**
     * Only position 1 acts, opening SettingsActivity and returning true; any other position
     * returns false and leaves the screen as it is.
     */
    @Override
    public boolean onNavigationDrawerItemSelected(int position) {
        boolean fragment_changed=false;
        switch (position) {
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                fragment_changed=true;
                break;
            default:
                break;
        }
        return fragment_changed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is handed to the drawer toggle, as in MainActivity.
        return mNavigationDrawerFragment.onDrawerToggleSelected(item);
    }

    /**
     * Called by a tap on the drawer's header (android:onClick in its layout).
     */
    public void userInfoClicked(View v) {
        startActivity(new Intent(this, AccountInformationActivity.class));
    }

}
