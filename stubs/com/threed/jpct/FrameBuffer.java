/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

public class FrameBuffer {

    public FrameBuffer(int width, int height) {
    }

    public void clear(RGBColor color) {
    }

    /**
     * Draws nothing here, unlike jPCT.
     */
    public void display() {
    }

    public void dispose() {
    }
}
