/*
 * Stand-in for the GLFont text blitter that goes with the jPCT-AE 3D engine: only the members that
 * the app calls, with no real rendering.
 */
package glfont;

import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public class GLFont {

    public GLFont(Paint paint, String alphabet) {
    }

    /**
     * Draws nothing here; real GLFont blits text.
     */
    public void blitString(FrameBuffer buffer, String text, int x, int y, int transparency, RGBColor color) {
    }
}
