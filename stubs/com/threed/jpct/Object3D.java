/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

/**
 * A model: it keeps its rotation, not its geometry.
 */
public class Object3D {
    private final Matrix rotation = new Matrix();
    private final SimpleVector origin = new SimpleVector();

    /**
     * Ignores its input and returns an empty model, while jPCT merges the objects.
     */
    public static Object3D mergeAll(Object3D[] objects) {
        return new Object3D();
    }

    public Matrix getRotationMatrix() {
        return rotation;
    }

    public void clearRotation() {
        rotation.setIdentity();
    }

    public void rotateX(float angle) {
        rotation.rotateX(angle);
    }

    public void rotateY(float angle) {
        rotation.rotateY(angle);
    }

    public void rotateZ(float angle) {
        rotation.rotateZ(angle);
    }

    public void setTexture(String name) {
    }

    public void build() {
    }

    public void calcBoundingBox() {
    }

    public SimpleVector getOrigin() {
        return origin;
    }

    public SimpleVector getTransformedCenter() {
        return new SimpleVector(origin.x, origin.y, origin.z);
    }
}
