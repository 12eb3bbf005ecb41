/*
 * Shared setup steps for activities. One installs the layout's material toolbar as the support
 * action bar. The other wires the navigation drawer fragment to the drawer layout, selects an
 * item, and opens the drawer on the first setup only.
 */
package it.dallezo.ominoesame;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

public class ActivityCommonsOperations {

    public static void addMaterialActionBar(ActionBarActivity mActivity){
        Toolbar actionbar = (Toolbar)mActivity.findViewById(R.id.material_toolbar);
        mActivity.setSupportActionBar(actionbar);
    }

    public static NavigationDrawerFragment setUpnavigationDrawer(FragmentActivity activity, int position_selected){
        NavigationDrawerFragment mNavigationDrawerFragment = (NavigationDrawerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) activity.findViewById(R.id.drawer_layout));
        // A negative position is clamped to 0, so -1 selects the first item.
        mNavigationDrawerFragment.selectNavigationDrawerItem(position_selected<0?0:position_selected);
        // FIRST_TIME is static and cleared here, so only the first drawer setup opens the drawer,
        // whichever activity runs it.
        if (MainActivity.FIRST_TIME){
            mNavigationDrawerFragment.openDrawer();
            MainActivity.FIRST_TIME=false;
        }
        return mNavigationDrawerFragment;
    }
}
