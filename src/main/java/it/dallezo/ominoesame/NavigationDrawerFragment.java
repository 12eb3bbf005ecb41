/*
 * Builds the drawer's two-item section list, binds the drawer to a DrawerLayout and to the action
 * bar's home button, and reports taps to the hosting activity. The host must implement
 * NavigationDrawerCallbacks, because onAttach casts it. It must also call setUp after the view
 * exists, since openDrawer, onDrawerToggleSelected and onItemClick all use the layout and toggle
 * that setUp stores. A tap closes the drawer and asks the host to act. It then checks either the
 * tapped item or the previously checked one again, depending on the host's answer.
 */
package it.dallezo.ominoesame;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The navigation drawer: the user's header (UserInfoFragment) and the sections' list. Item 0 is
 * the characters, item 1 the settings.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Implemented by the activities that host the drawer.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the drawer is selected. Returns true when another screen was
         * opened in place of a section, so the selected item stays the previous one.
         */
        boolean onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;

    private ListView mDrawerListView;

    private View mFragmentContainerView;

    /**
     * Position kept checked in the list. It starts on the characters (0) and changes only when the
     * host opens a section rather than another screen.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released here so the fragment keeps no reference to an activity it has left.
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) view.findViewById(R.id.navigation_drawer_list);
        // simple_list_item_activated_1 shows the checked state that selectNavigationDrawerItem
        // sets. The array's order makes section 1 position 0 and section 2 position 1.
        mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.title_section1), getString(R.string.title_section2)}));
        mDrawerListView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Binds the drawer to its layout and to the action bar's home button.
     *
     * @param fragmentId   the id of this fragment in the activity's layout
     * @param drawerLayout the DrawerLayout holding it
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // openDrawer and closeDrawer identify the drawer by this container view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Brings the home button's indicator in line with whether the drawer is currently open.
        mDrawerToggle.syncState();
    }

    /**
     * Marks an item as the selected one, without acting on it.
     */
    public void selectNavigationDrawerItem(int position) {
        mCurrentSelectedPosition = position;
        mDrawerListView.setItemChecked(position, true);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Hands a menu item to the drawer toggle: the home button opens or closes the drawer.
     *
     * @return true if the item was handled
     */
    public boolean onDrawerToggleSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        // For example, tapping settings (1) makes the host open another screen and return true.
        // mCurrentSelectedPosition then stays 0, and item 0 is checked again, undoing the list's
        // own check of item 1.
        if (!mCallbacks.onNavigationDrawerItemSelected(position)) {
            mCurrentSelectedPosition = position;
        }
        selectNavigationDrawerItem(mCurrentSelectedPosition);
    }
}
