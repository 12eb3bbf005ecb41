/*
 * Reads the model keys from ModelManager once in onCreate and builds a parallel array of their
 * display names. It shows the names in a plain list from its own layout. A tap maps the position
 * back through the keys array and starts CharacterDetailsActivity with that key as an extra.
 */
package it.dallezo.ominoesame.characters;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.dallezo.ominoesame.CharacterDetailsActivity;
import it.dallezo.ominoesame.R;

/**
 * Lists the characters registered in {@link ModelManager}; a tap shows the character in 3D.
 */
public class CharactersListFragment extends ListFragment {

    /**
     * The ModelManager's keys, in the order of the list
     */
    private String[] keys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModelManager modelManager = ModelManager.getInstance();
        keys = modelManager.getModelNames();
        String[] names = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Looks each key up to get its shown name. names[i] always belongs to keys[i], which
            // onListItemClick relies on to turn a position back into a key.
            names[i] = modelManager.getModelAmbient(keys[i]).name;
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
    }

    /**
     * Just the list, without the default layout's progress bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.characters_list, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), CharacterDetailsActivity.class);
        // Passes the key rather than the shown name, so the receiver gets the value that
        // ModelManager is indexed by.
        intent.putExtra(CharacterDetailsActivity.ARG_CHARACTER_KEY_FRAGMENT, keys[position]);
        startActivity(intent);
    }
}
