/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
    private static final TextureManager instance = new TextureManager();
    private final Map<String, Texture> textures = new HashMap<String, Texture>();

    public static TextureManager getInstance() {
        return instance;
    }

    public synchronized boolean containsTexture(String name) {
        return textures.containsKey(name);
    }

    public synchronized void addTexture(String name, Texture texture) {
        textures.put(name, texture);
    }
}
