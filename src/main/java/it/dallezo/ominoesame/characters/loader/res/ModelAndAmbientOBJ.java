/*
 * Loads a model from a raw OBJ resource with an optional raw material resource, and merges the
 * loaded parts into one object at scale 30.
 */
package it.dallezo.ominoesame.characters.loader.res;

import android.content.res.Resources;
import android.util.Pair;

import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.util.MemoryHelper;

import java.io.InputStream;

public class ModelAndAmbientOBJ extends ModelAndAmbientGenericLoader{

    int obj_id;
    int mtl_id;

    public ModelAndAmbientOBJ(String name, int obj_id, int mtl_id, Pair<String, Integer>[] textures) {
        super(name, textures);
        this.obj_id = obj_id;
        this.mtl_id = mtl_id;
    }

    public ModelAndAmbientOBJ(String name, int obj_id) {
        super(name, null);
        this.obj_id = obj_id;
        // -1 marks that there is no material file, and this constructor also passes no textures.
        this.mtl_id = -1;
    }

    @Override
    public void load(Resources res) {
        if(!isLoaded){
            InputStream mtl_file = null;
            // Textures are registered only when a material file is given. With -1 the loader
            // receives a null material stream.
            if(mtl_id != -1) {
                loadTextures(res);
                mtl_file = res.openRawResource(mtl_id);
            }
            model3D = Object3D.mergeAll(Loader.loadOBJ(res.openRawResource(obj_id), mtl_file, 30F));

            isLoaded = true;

            MemoryHelper.compact();
        }
    }
}
