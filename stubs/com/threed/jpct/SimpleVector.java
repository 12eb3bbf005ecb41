/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

public class SimpleVector {
    public float x, y, z;

    public SimpleVector() {
    }

    public SimpleVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public SimpleVector calcAdd(SimpleVector vec) {
        return new SimpleVector(x + vec.x, y + vec.y, z + vec.z);
    }

    public SimpleVector calcSub(SimpleVector vec) {
        return new SimpleVector(x - vec.x, y - vec.y, z - vec.z);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
