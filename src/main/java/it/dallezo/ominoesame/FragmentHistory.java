/*
 * Pairs a fragment with its drawer position as an immutable record; toString shows only the
 * fragment.
 */
package it.dallezo.ominoesame;

import android.app.Fragment;

public class FragmentHistory {

    public final Fragment fragment;

    public final int position;

    public FragmentHistory(Fragment fragment, int position){
        this.fragment=fragment;
        this.position=position;
    }


    @Override
    public String toString(){
        return fragment.toString();
    }
}
