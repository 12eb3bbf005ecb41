package it.dallezo.ominoesame;

import android.os.Bundle;

/**
 * Common stuff on all activities that need a material ActionBar but no navigation drawer to
 * be added.
 */

public class GenericActionBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the overridable setContentView() before adding the toolbar, because
        // material_toolbar must already be in the inflated layout. Subclasses override it to
        // supply their own layout.
        setContentView();
        ActivityCommonsOperations.addMaterialActionBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setContentView(){
        setContentView(R.layout.empty_layout);
    }
}
