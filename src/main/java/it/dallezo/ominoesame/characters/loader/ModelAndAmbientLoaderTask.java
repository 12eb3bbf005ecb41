/*
 * Background task that resolves a model-and-ambient, loads its resources and hands it to the
 * renderer. The base class gets the context and a waiting message, and the caller passes either a
 * name or an already built instance.
 */
package it.dallezo.ominoesame.characters.loader;

import android.content.Context;

import it.dallezo.ominoesame.BaseUIBlockingAsyncTask;
import it.dallezo.ominoesame.characters.ModelAndAmbient;
import it.dallezo.ominoesame.characters.ModelManager;
import it.dallezo.ominoesame.characters.ModelRenderer;

public class ModelAndAmbientLoaderTask extends BaseUIBlockingAsyncTask<Object, Void, Void> {

    private final ModelRenderer renderer;

    public ModelAndAmbientLoaderTask(Context activityContext, ModelRenderer renderer) {
        super( activityContext, "Loading 3D model, please wait..." );
        this.renderer = renderer;
    }

    @Override
    protected Void doInBackground(Object... params) {
        ModelAndAmbient modelAndAmbient;

        // Only the first parameter is read. A String is looked up by name in the ModelManager
        // singleton, and anything else is cast to ModelAndAmbient.
        Object param = params[0];
        if(param instanceof String)
            modelAndAmbient = ModelManager.getInstance().getModelAmbient( param.toString() );
        else
            modelAndAmbient = (ModelAndAmbient) param;

        modelAndAmbient.load(applicationContext.getResources());

        renderer.setModelAndAmbient( modelAndAmbient );

        return null;
    }
}
