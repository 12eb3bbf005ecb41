/*
 * Shows one character's details by hosting a FragmentPersonaggi in the container, passing along
 * the character key that the launching intent carries under ARG_CHARACTER_KEY_FRAGMENT.
 */
package it.dallezo.ominoesame;

import android.os.Bundle;

import it.dallezo.ominoesame.characters.FragmentPersonaggi;

public class CharacterDetailsActivity extends GenericActionBarActivity {

    public static final String ARG_CHARACTER_KEY_FRAGMENT="ARG_CHARACTER_KEY_FRAGMENT";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentPersonaggi fragmentPersonaggi = new FragmentPersonaggi();
        // Writes into the bundle the fragment already holds rather than calling setArguments.
        Bundle args = fragmentPersonaggi.getArguments();
        args.putString(FragmentPersonaggi.ARG_CHARACTER_KEY, getIntent().getStringExtra(ARG_CHARACTER_KEY_FRAGMENT));
        getFragmentManager().beginTransaction().replace(R.id.container, fragmentPersonaggi).commit();


    }
}
