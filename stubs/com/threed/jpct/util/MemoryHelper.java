/*
 * Stand-in for the jPCT-AE 3D engine (not served by any registry): only the members that the app
 * calls, with no real rendering.
 */
package com.threed.jpct.util;

public class MemoryHelper {

    public static void compact() {
        System.gc();
    }
}
