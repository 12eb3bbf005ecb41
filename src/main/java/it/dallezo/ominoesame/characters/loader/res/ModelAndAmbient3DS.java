/*
 * Loads a model from one raw 3DS resource. Textures are registered first, then the parts the
 * loader returns are merged into one object at scale 1.
 */
package it.dallezo.ominoesame.characters.loader.res;

import android.content.res.Resources;
import android.util.Pair;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.util.MemoryHelper;

public class ModelAndAmbient3DS extends ModelAndAmbientGenericLoader {

    int id_3ds;

    public ModelAndAmbient3DS(String name, int id_3ds, Pair<String, Integer>[] textures) {
        super(name, textures);
        this.id_3ds = id_3ds;
    }

    @Override
    public void load(Resources res) {
        // The flag makes repeat calls do nothing, so the resources are read once.
        if(!isLoaded) {
            loadTextures(res);

            model3D = Object3D.mergeAll(Loader.load3DS(res.openRawResource(id_3ds), 1.0F));

            isLoaded = true;

            MemoryHelper.compact();
        }
    }
}
