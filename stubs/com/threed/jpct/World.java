/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
    private final Camera camera = new Camera();
    private final List<Object3D> objects = new ArrayList<Object3D>();

    public void setAmbientLight(int red, int green, int blue) {
    }

    public void addObject(Object3D object) {
        objects.add(object);
    }

    public void removeObject(Object3D object) {
        objects.remove(object);
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Empty here, unlike jPCT-AE, where this renders the scene's objects.
     */
    public void renderScene(FrameBuffer buffer) {
    }

    public void draw(FrameBuffer buffer) {
    }

    public void dispose() {
        objects.clear();
    }
}
