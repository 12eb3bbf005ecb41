package it.dallezo.ominoesame.characters;

/**
 * Class that holds app's OpenGL constants
 */
public class OpenGLESConstants {

    /**
     * Indicates if the app support OpenGL ES 2
     */
    public static final boolean USE_OPENGLES2 = true;

    /**
     * Float pi, used as a half turn in radians for model rotations.
     */
    public static final float PI_number = (float) Math.PI;

}
