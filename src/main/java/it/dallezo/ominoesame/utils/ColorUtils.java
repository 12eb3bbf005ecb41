/*
 * Inverts ARGB colour ints channel by channel: red, green and blue each become 255 minus their
 * value. The two overloads differ only in how alpha is handled, either by an explicit flag or by
 * whether alpha is above the 127 midpoint. Both log the input and result in hex at debug level
 * before returning.
 */
package it.dallezo.ominoesame.utils;

import android.graphics.Color;
import android.util.Log;

/**
 * Classe di supporto per elaborazioni sui colori
 *
 */
public class ColorUtils {

    private static final String TAG = "ColorUtils";

    /**
     * Inverte un colore
     * @param color colore da invertire (es. android.graphics.Color.RED)
     * @param reverseAlpha flag per invertire anche il canale alpha
     * @return colore invertito
     */
    public static int reverseColor(int color, boolean reverseAlpha) {
        int alpha;
        if (reverseAlpha) {
            // Example: with the flag set, alpha 0x40 becomes 0xBF, so a mostly transparent colour
            // turns mostly opaque.
            alpha = 0xFF - Color.alpha(color);
        } else {
            alpha = Color.alpha(color);
        }
        // Example: Color.RED 0xFFFF0000 with alpha kept becomes 0xFF00FFFF (cyan).
        int col = Color.argb(alpha, 0xFF - Color.red(color), 0xFF - Color.green(color), 0xFF - Color.blue(color));
        Log.d(TAG, "reverseColor()[reverseAlpha=" + reverseAlpha + "] - initial color: " + Integer.toHexString(color) +
                " reverse:" + Integer.toHexString(col));
        return col;
    }

    /**
     * Inverte un colore
     * alpha > 127 --> mantiene lo stesso alpha del colore di base
     * alpha <= 127 --> inverte anche l'alpha
     * @param color colore da invertire (es. android.graphics.Color.RED)
     * @return colore invertito
     */
    public static int reverseColor(int color) {
        int alpha = Color.alpha(color);
        int col;
        // The result's alpha is always at least 128: 0x80 is kept as 0x80, while 0x7F is inverted
        // to 0x80 and 0x00 to 0xFF.
        if (alpha > 127) {
            col = Color.argb(alpha, 0xFF - Color.red(color), 0xFF - Color.green(color), 0xFF - Color.blue(color));
        } else {
            col = Color.argb(0xFF - alpha, 0xFF - Color.red(color), 0xFF - Color.green(color), 0xFF - Color.blue(color));
        }
        Log.d(TAG, "reverseColor() - initial color: " + Integer.toHexString(color) +
                " reverse:" + Integer.toHexString(col));
        return col;
    }
}
