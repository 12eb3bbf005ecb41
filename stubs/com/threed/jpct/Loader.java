/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads each file whole and gives back one model; the file's content is not parsed.
 */
public class Loader {

    /**
     * Returns one empty model and ignores scale, while jPCT parses the geometry.
     */
    public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
        read(obj);
        if (mtl != null)
            read(mtl);
        return new Object3D[]{new Object3D()};
    }

    public static Object3D[] load3DS(InputStream file, float scale) {
        read(file);
        return new Object3D[]{new Object3D()};
    }

    public static Object3D loadMD2(InputStream file, float scale) {
        read(file);
        return new Object3D();
    }

    static void read(InputStream in) {
        try (InputStream stream = in) {
            stream.readAllBytes();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
