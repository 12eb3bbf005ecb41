/*
 * Places an AccountInformationFragment in the drawer activity's container. It does so only after
 * the superclass's onCreate has produced a drawer fragment; otherwise nothing is added.
 */
package it.dallezo.ominoesame.accountinformation;

import android.os.Bundle;

import it.dallezo.ominoesame.NavigationDrawerActivity;
import it.dallezo.ominoesame.R;

/**
 * Shows the user's account information beside the navigation drawer.
 */
public class AccountInformationActivity extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a drawer the user is logged out and the activity is finishing.
        if (getmNavigationDrawerFragment() != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new AccountInformationFragment()).commit();
        }
    }
}
