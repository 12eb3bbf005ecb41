/*
 * Main screen. Without a logged-in session it shows only the login layout; otherwise it installs
 * the toolbar and navigation drawer and shows the section the launch intent asks for. Drawer picks
 * either swap the content fragment, using lazily built instances kept in a static array, or open
 * settings. The activity registers itself with OminoApplication and starts RepeatedRefreshService
 * on creation, and undoes both on destroy. Nested fragment classes supply GL, preference and
 * plain-layout placeholders.
 */
package it.dallezo.ominoesame;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import it.dallezo.ominoesame.accountinformation.AccountInformationActivity;
import it.dallezo.ominoesame.accountinformation.AccountInformationFragment;
import it.dallezo.ominoesame.accountinformation.UserSessionManager;
import it.dallezo.ominoesame.characters.CharactersListFragment;
import it.dallezo.ominoesame.sync.RepeatedRefreshService;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    public static final String ARG_SECTION_NUMBER="intent_arg_SectionNumber";
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */

    private NavigationDrawerFragment mNavigationDrawerFragment;


    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Tag for logging.
     */
    private final String TAG = toString();

    /**
     * We store references to viewed fragments
     */
    private static Fragment[] fragments = new Fragment[2];

    /**
     * Shared with ActivityCommonsOperations, which opens the drawer while this is true and then
     * clears it; being static, it outlives this activity instance.
     */
    public static boolean FIRST_TIME = true;

    private int fragment_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the login check, so the application holds this activity in either
        // layout; onDestroy clears it.
        OminoApplication.getInstance().setMainActivity(this);
        // The logged-out branch sets up nothing beyond the login layout: no toolbar, drawer, title
        // or refresh service.
        if (!UserSessionManager.isLoggedIn()) {
            setContentView(R.layout.login_container);
        } else {
            setContentView(R.layout.activity_main);
            // Must precede setMainFragment, whose restoreActionBar call works on the support
            // action bar that this step installs.
            ActivityCommonsOperations.addMaterialActionBar(this);
            // Section index from the launching intent; it is 0, the characters list, when the
            // extra is absent.
            int fragment_position = getIntent().getIntExtra(ARG_SECTION_NUMBER, 0);
            mNavigationDrawerFragment =
                    ActivityCommonsOperations.setUpnavigationDrawer(this, fragment_position);
            mTitle = getTitle();
            setMainFragment(fragment_position);
            RepeatedRefreshService.startService(this);
        }
        Log.d(TAG, "onCreated()");
    }

    @Override
    protected void onStart(){
        super.onStart();
        Log.d(TAG, "onStarted()");
    }

    @Override
    protected void onResume(){
        super.onResume();
        Log.d(TAG, "onResumed()");
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.d(TAG, "onPaused()");
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d(TAG, "onStopped()");
    }

    /**
     * Shows the fragment for a position, creating it on first use and reusing the cached instance
     * after that, then sets the title and refreshes the action bar. Position 0 gives
     * CharactersListFragment with title_section1; position 1 gives AccountInformationFragment with
     * the app name as title.
     */
    private void setMainFragment(int position) {
        //Put the fragment reference in array if not present
        if(fragments[position]==null){
            // The default branch builds a PlaceholderFragment whose section number is one more
            // than the position.
            switch (position) {
                case 0:
                    fragments[0]= new CharactersListFragment();
                    break;
                case 1:
                    fragments[1] = new AccountInformationFragment();
                    break;
                default:
                    fragments[position] = PlaceholderFragment.newInstance(position + 1);
            }
        }
        switch (position) {
            case 0:
                mTitle = getString(R.string.title_section1);
                break;
            default:
                mTitle = getString(R.string.app_name);
        }

        // update the main content by replacing fragments
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragments[position])
                .commit();
        // Needed because mTitle was just changed; without it the action bar keeps the previous
        // section's title.
        restoreActionBar();
    }

    /**
     * Position 1 opens SettingsActivity and returns true without touching the shown fragment;
     * every other position replaces the content fragment and returns false. So from the drawer,
     * index 1 reaches settings, while the same index in the launch intent shows account
     * information.
     */
    @Override
    public boolean onNavigationDrawerItemSelected(int position) {
        Log.d(TAG, "onNavigationDrawerItemSelected()");
        boolean fragment_changed = false;
        switch (position) {
            case 1:
                startActivity(new Intent(this, SettingsActivity.class));
                fragment_changed = true;
                break;
            default:
                setMainFragment(position);
        }
        return fragment_changed;
    }

    /**
     * Every menu item goes to the drawer fragment, which decides whether it was the drawer toggle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mNavigationDrawerFragment.onDrawerToggleSelected(item);
    }


    /**
     * Public with a single View parameter so a layout can bind it through android:onClick; opens
     * the account information screen.
     */
    public void userInfoClicked(View v) {
        startActivity(new Intent(this, AccountInformationActivity.class));
    }

    /**
     * Opens the registration web page in whatever app handles ACTION_VIEW for that address.
     */
    public void onClickRegister(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://app.example/registrazione"));
        startActivity(i);
    }

    /**
     * Applies standard navigation mode and the stored mTitle to the support action bar;
     * setMainFragment calls it after every content swap.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate; the service stop that follows runs for both
        // layouts.
        OminoApplication.getInstance().setMainActivity(null);
        RepeatedRefreshService.stopService(this);
        Log.d(TAG, "onDestroyed()");
    }

    /**
     * A placeholder fragment containing a GL View
     */
    public static class PlaceholderGLSurfaceFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        protected String TAG = getClass().getSimpleName();
        public static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Kept across onCreateView calls and cleared in onDestroyView, so a new view is built only
         * after the previous one was destroyed.
         */
        protected GLSurfaceView _mGlView = null;

        /**
         * Hook for subclasses to supply a configured GLSurfaceView; onCreateView is final, so this
         * is the only way to change the view.
         */
        protected GLSurfaceView createView(){
            return new GLSurfaceView(getActivity());
        }

        @Nullable
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (_mGlView == null) {
                _mGlView = createView();
            }
            //Any further implementation has to work under this fragment
            Log.d(TAG, "onViewCreated_super");
            return _mGlView;
        }

        /**
         * Drops the reference so the next onCreateView builds a fresh view instead of returning
         * one whose window is gone.
         */
        @Override
        public void onDestroyView(){
            _mGlView = null;
            super.onDestroyView();

        }

        /**
         * GLSurfaceView needs onPause and onResume forwarded from its host so its rendering thread
         * stops and restarts; the null check covers calls while no view exists.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (_mGlView != null) {
                _mGlView.onPause();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (_mGlView != null) {
                _mGlView.onResume();
            }
        }

        @Override
        public void onAttach(Activity activity){
            super.onAttach(activity);
            Log.d(TAG, "onAttached_super");
        }

        @Override
        public void onDetach(){
            super.onDetach();
            Log.d(TAG, "onDetached_super");
        }
    }

    public static class PreferencePlaceholderFragment extends PreferenceFragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        protected String TAG = getClass().getSimpleName();
        public static final String ARG_SECTION_NUMBER = "section_number";
        public static final String ARG_PREFERENCE_XML = "preference_xml";

        /**
         * Always loads the accountinfo preference XML; the resource id travels in the arguments,
         * which onCreate reads.
         */
        public static PreferencePlaceholderFragment newInstance(int sectionNumber) {
            PreferencePlaceholderFragment frag = new PreferencePlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putInt(ARG_PREFERENCE_XML, R.xml.accountinfo);
            frag.setArguments(args);
            return frag;
        }

        public PreferencePlaceholderFragment() {
        }

        public void onCreate(Bundle savedInstanceState) {
            // Load the preferences from an XML resource
            super.onCreate(savedInstanceState);
            // Requires the ARG_PREFERENCE_XML argument that newInstance sets; a fragment built
            // with the bare constructor has no arguments here.
            addPreferencesFromResource(getArguments().getInt(ARG_PREFERENCE_XML));
            //Any further implementation has to work under this fragment
            Log.d(TAG, "onCreated_super");
        }

        @Override
        public void onAttach(Activity activity){
            super.onAttach(activity);
            Log.d(TAG, "onAttached_super");
        }

        @Override
        public void onDetach(){
            super.onDetach();
            Log.d(TAG, "onDetached_super");
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        protected String TAG = getClass().getSimpleName();
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_LAYOUT_ID = "layout_id";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The layout id goes into the arguments so it survives the framework recreating the
            // fragment through the empty constructor.
            PlaceholderFragment frag = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putInt(ARG_LAYOUT_ID, R.layout.fragment_main);
            frag.setArguments(args);
            return frag;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Passing the container with attachToRoot false gives the root view the container's
            // layout parameters, while leaving attachment to the fragment manager.
            View rootView = inflater.inflate(
                    getArguments().getInt(ARG_LAYOUT_ID), container, false);
            //Any further implementation has to work under this fragment
            Log.d(TAG, "onCreatedView_super");
            return rootView;
        }

        @Override
        public void onAttach(Activity activity){
            super.onAttach(activity);
            Log.d(TAG, "onAttached_super");
        }

        @Override
        public void onDetach(){
            super.onDetach();
            Log.d(TAG, "onDetached_super");
        }
    }

}
