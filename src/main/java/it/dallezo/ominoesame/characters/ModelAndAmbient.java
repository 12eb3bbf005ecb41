package it.dallezo.ominoesame.characters;

import android.content.res.Resources;

import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;

/**
 * Stores together a 3D model and an ambient (defined by a light-camera
 * distance, backgroundColor)
 */
public class ModelAndAmbient {

    /**
     * Shared by every instance built without an explicit background.
     */
    public static final RGBColor DEFAULT_BACKGROUND = new RGBColor(139, 213, 255);
    public final String name;

    // Rotation Values
    public float XAxisRotation = 0.0f;
    /**
     * These values are radians. They reach the model only through resetRotation.
     */
    public float YAxisRotation = 0.0f;
    public float ZAxisRotation = 0.0f;
    /**
     * the 3D model
     */
    public Object3D model3D;
    /**
     * the light-camera distance from the model
     */
    public SimpleVector lightCamDistance;
    /**
     * the ambient's background color that surrounds the camera and the model
     */
    public RGBColor background;

    /**
     * Builds and initializes a <code>ModelAndAmbient</code> with specified
     * model3D, lightCamDistance and backgroundColor
     *
     * @param model3D          the 3D object model to render
     * @param lightCamDistance the distance between the light and the camera
     * @param background       the color the surrounds the camera and the model
     * @param name             a name associated with this object
     */
    public ModelAndAmbient(Object3D model3D, SimpleVector lightCamDistance,
                           RGBColor background, String name) {
        this.model3D = model3D;
        this.name = name;
        this.lightCamDistance = lightCamDistance;
        this.background = background;
    }

    /**
     * Builds and initializes a <code>ModelAndAmbient</code> with specified
     * model3D, lightCamDistance and the default background
     *
     * @param model3D          the 3D object model to render
     * @param name             a name associated with this object
     * @param lightCamDistance the distance between the light and the camera
     */
    public ModelAndAmbient(Object3D model3D,
                           SimpleVector lightCamDistance, String name) {
        this.model3D = model3D;
        this.name = name;
        this.lightCamDistance = lightCamDistance;
        this.background = DEFAULT_BACKGROUND;
    }

    public ModelAndAmbient(Object3D model3D, String name) {
        this.model3D = model3D;
        this.name = name;
        // With no distance given this is a zero vector, so the renderer places the camera and
        // lights at the model's center.
        this.lightCamDistance = new SimpleVector();
        this.background = DEFAULT_BACKGROUND;
    }

    /**
     * Builds and initializes a <code>ModelAndAmbient</code> with specified
     * lightCamDistance and backgroundColor and a null reference to Object3D
     *
     * @param lightCamDistance the distance between the light and the camera
     * @param background       the ambient's background color that surrounds the camera
     *                         and the model
     * @param name             a name associated with this object
     */
    public ModelAndAmbient(SimpleVector lightCamDistance,
                           RGBColor background, String name) {
        // The model stays null until a subclass fills it in load().
        this.model3D = null;
        this.name = name;
        this.lightCamDistance = lightCamDistance;
        this.background = background;
    }

    public ModelAndAmbient(String name) {
        this.model3D = null;
        this.name = name;
        this.lightCamDistance = new SimpleVector();
        this.background = DEFAULT_BACKGROUND;
    }

    /**
     * Does nothing here. Subclasses override this method and initialize
     * {@link #model3D} (to actually be loaded). Please don't call this method
     * twice, {@link #isLoaded()} to check if this stuff was loaded
     *
     * @param resources used to load resource by this {@link ModelAndAmbient}
     */
    public void load(Resources resources) {
    }

    /**
     * Stores the given references. A null background later makes ModelRenderer keep its previous
     * color.
     */
    public void set(SimpleVector lightCamDistance, RGBColor background) {
        this.lightCamDistance = lightCamDistance;
        this.background = background;
    }

    /**
     * Values are radians and aren't applied to the model until resetRotation.
     */
    public void rotateAxes(float x, float y, float z) {
        this.XAxisRotation = x;
        this.YAxisRotation = y;
        this.ZAxisRotation = z;
    }

    public void rotateAxesInDegrees(float x, float y, float z) {
        // Example: 180 degrees becomes about 3.1416 radians.
        this.XAxisRotation = (float) Math.toRadians(x);
        this.YAxisRotation = (float) Math.toRadians(y);
        this.ZAxisRotation = (float) Math.toRadians(z);
    }

    /**
     * Reset axes rotation
     */
    public void resetRotation() {
        // Does nothing while there is no model.
        if (model3D != null) {
            // Clearing first means repeated calls never stack rotations. The axes are then applied
            // in X, Y, Z order.
            model3D.clearRotation();
            model3D.rotateX(XAxisRotation);
            model3D.rotateY(YAxisRotation);
            model3D.rotateZ(ZAxisRotation);
        }
    }

    /**
     * Checks if this object is loaded or not
     *
     * @return always true here
     */
    public boolean isLoaded() {
        // Base entries count as loaded, so FragmentPersonaggi hands them straight to the renderer
        // without the loader task.
        return true;
    }

}
