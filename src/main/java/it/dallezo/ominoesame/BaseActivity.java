package it.dallezo.ominoesame;

import android.support.v7.app.ActionBarActivity;

/**
 * Common base of the app's activities: each one has a material toolbar as its support action bar.
 */
public class BaseActivity extends ActionBarActivity {
}
