/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct;

public class RGBColor {
    private final int red, green, blue;

    public RGBColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public String toString() {
        return "RGB(" + red + "," + green + "," + blue + ")";
    }
}
