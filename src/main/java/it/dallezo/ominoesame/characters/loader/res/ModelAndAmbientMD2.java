/*
 * Loads a model from one raw MD2 resource at scale 1, registers its textures in the global
 * TextureManager and applies them to the model. It then marks itself loaded and asks jPCT's
 * MemoryHelper to compact memory.
 */
package it.dallezo.ominoesame.characters.loader.res;

import android.content.res.Resources;
import android.util.Pair;

import com.threed.jpct.Loader;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.MemoryHelper;

public class ModelAndAmbientMD2 extends ModelAndAmbientGenericLoader {

    private int md2_id;

    public ModelAndAmbientMD2(String name, int md2_id, Pair<String, Integer>[] textures) {
        super(name, textures);
        this.md2_id = md2_id;
    }

    @Override
    public void load(Resources res) {
        if(!isLoaded) {
            model3D = Loader.loadMD2(res.openRawResource(md2_id), 1f);

            //carica le texture per questo modello se non esistono
            TextureManager textureManager = TextureManager.getInstance();
            for (Pair<String, Integer> texture : textures) {
                if (!textureManager.containsTexture(texture.first))
                    textureManager.addTexture(texture.first, new Texture(res.openRawResource(texture.second)));
                // Runs for every pair, even when the texture was already registered. Each call
                // sets the texture of the whole model, so with several pairs the last one stays.
                model3D.setTexture(texture.first);
            }

            textures = null;
            isLoaded = true;

            MemoryHelper.compact();
        }
    }
}
