/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

import java.io.InputStream;

public class Texture {

    public Texture(InputStream image) {
        Loader.read(image);
    }
}
