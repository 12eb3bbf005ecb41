/*
 * Base for resource-backed models. It holds the loaded flag and the texture list, where each pair
 * gives a texture name and the raw resource id to read it from. Subclasses implement load and may
 * call loadTextures.
 */
package it.dallezo.ominoesame.characters.loader.res;

import android.content.res.Resources;
import android.util.Pair;

import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import it.dallezo.ominoesame.characters.ModelAndAmbient;

public abstract class ModelAndAmbientGenericLoader extends ModelAndAmbient {
    protected boolean isLoaded = false;
    protected Pair<String, Integer>[] textures;

    public ModelAndAmbientGenericLoader(String name, Pair<String, Integer>[] textures) {
        super(name);
        this.textures = textures;
    }

    @Override
    public boolean isLoaded(){
        return isLoaded;
    }

    @Override
    abstract public void load(Resources res);

    protected void loadTextures(Resources res){
        TextureManager textureManager = TextureManager.getInstance();

        for (Pair<String, Integer> texture : textures) {
            // Names already in the global TextureManager are skipped, so a texture shared by
            // several models is read only once.
            if(!textureManager.containsTexture(texture.first))
                textureManager.addTexture(texture.first, new Texture(res.openRawResource(texture.second)));
        }

        // The array is released after use, and the subclasses call this method inside their
        // !isLoaded guard.
        textures = null;
    }

}
