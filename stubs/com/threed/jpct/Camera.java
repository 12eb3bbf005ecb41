/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

public class Camera {
    private SimpleVector position = new SimpleVector();

    public void setPosition(SimpleVector position) {
        this.position = position;
    }

    public SimpleVector getPosition() {
        return position;
    }

    /**
     * Empty here, while jPCT turns the camera toward the target.
     */
    public void lookAt(SimpleVector target) {
    }
}
