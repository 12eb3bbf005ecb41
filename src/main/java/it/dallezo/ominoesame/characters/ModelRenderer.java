package it.dallezo.ominoesame.characters;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import glfont.GLFont;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The {@link ModelRenderer} class defines three methods: onSurfaceCreated(),
 * onSurfaceChanged(), and onDrawFrame(), which are called by the Android system
 * to determine what to draw on a GLSurfaceView and how to draw it.
 */
public class ModelRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {

    /**
     * Tag for the {@link ModelRenderer}
     */
    private static final String TAG = ModelRenderer.class.getSimpleName();
    /**
     * The font color of the FPS counter
     */
    private static final RGBColor fpsColor = new RGBColor(255, 255, 0);
    /**
     * The FrameBufffer used for this GLSurfaceView
     */
    private FrameBuffer fb = null;
    /**
     * The jpct's World used for this GLSurface
     */
    private World world = null;

    /**
     * The background color to apply to the surface.
     */
    private RGBColor background = ModelAndAmbient.DEFAULT_BACKGROUND;
    /**
     * Front light
     */
    private Light front = null;
    /**
     * Rear light
     */
    private Light rear = null;

    /**
     * GLFont for rendering the FPS counter
     */
    private GLFont glFont = null;

    /**
     * The 3D model to render
     */
    private Object3D model3D = null;

    /**
     * The light-camera distance used to place camera and lights around the
     * object: the cam and the front light in \(objectCenter - distance\) and
     * the rear light in \(objectCenter + distance\)
     */
    private SimpleVector lightCamDistance = new SimpleVector();

    /**
     * used to count the frames per second
     */
    private int fps = 0;

    /**
     * used to update the frames per second
     */
    private long lastTimeFPSCounted;

    /**
     * The FPS value obtained on the previous second
     */
    private int oldFps;
    /**
     * Current Y axis turn
     */
    private float touchTurn = 0;
    /**
     * Current X axis turn
     */
    private float touchTurnUp = 0;
    /**
     * Y turn per frame when no one is touching the surface
     */
    private float fixed_yRotation;
    /**
     * true if the screen is touched
     */
    private boolean isHolding;
    /**
     * true if the automatic rotation is stopped
     */
    private boolean rotationStopped;
    // for touch events
    /**
     * current x position
     */
    private float xpos;
    /**
     * current y position
     */
    private float ypos;
    /**
     * Indicates if the surface was yet created
     */
    private boolean alreadyCreated;

    /**
     * Builds and initialize various renderer fields.
     */
    public ModelRenderer() {
        // This value is shown until the first full second of frames has been counted.
        oldFps = FixedFPSGLSurfaceView.DEFAULT_FPS;
        isHolding = false;
        rotationStopped = false;
        xpos = -1f;
        ypos = -1f;
        alreadyCreated = false;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition
     * .khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated() called");

        // The world, lights and font are built only while alreadyCreated is false.
        if (!alreadyCreated) {

            // The text size sets the size of the FPS counter. GLFont gets only the characters
            // "0123456789FPS ", so the label is limited to these.
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setTypeface(Typeface.create((String) null, Typeface.BOLD));
            p.setTextSize(70.0f);

            // Create the GLFont from the paint
            glFont = new GLFont(p, "0123456789FPS ");

            // Init the World
            world = new World();
            world.setAmbientLight(240, 240, 240);

            front = new Light(world);
            front.setIntensity(255, 255, 255);

            rear = new Light(world);
            rear.setIntensity(20, 20, 20);

            // 30 degrees per second at DEFAULT_FPS means 1.5 degrees, about 0.0262 radians, per
            // frame.
            setDegreesInOneSecond(30d);

            // A model set before the surface existed is added here, because setModel3D skipped the
            // world then.
            if (model3D != null) {
                world.addObject(model3D);
                model3D.build();
                model3D.calcBoundingBox();
            }

            alreadyCreated = true;
            Log.d(TAG, "on surface created()");

        }

    }

    /**
     * Sets the 3D model
     *
     * @param model3D          the {@link Object3D} model to render
     * @param lightCamDistance the {@link SimpleVector}:cam-light distance
     */
    public synchronized void setModel3D(Object3D model3D,
                                        SimpleVector lightCamDistance) {
        // Remove the old model first, so only one model stays in the world.
        if (world != null && this.model3D != null) {
            world.removeObject(this.model3D);
        }

        this.model3D = model3D;
        // A null distance becomes a zero vector.
        this.setLightCamDistance(lightCamDistance);

        if (world != null && model3D != null) {
            world.addObject(model3D);
            model3D.build();
            model3D.calcBoundingBox();
        }
        // Without a world the lights don't exist yet. onSurfaceChanged places the camera later.
        if (world != null) {
            initLightCam();
        }

        if (model3D != null) {
            Log.i(TAG, "3D model changed [setModel3D()]: center("
                    + model3D.getTransformedCenter() + ") " + "origin" + "("
                    + model3D.getOrigin() + ")");
        } else {
            Log.i(TAG, "3D model removed [setModel3D()]");
        }
    }

    /**
     * Sets the model and ambient to display on this GLSurface
     *
     * @param ambient3D the {@link ModelAndAmbient} to displays
     */
    public synchronized void setModelAndAmbient(ModelAndAmbient ambient3D) {
        // A null background keeps the previous color. The model gets the rotation of ambient3D.
        if (ambient3D.background != null) {
            this.background = ambient3D.background;
        }
        ambient3D.resetRotation();
        this.setModel3D(ambient3D.model3D, ambient3D.lightCamDistance);
    }

    /**
     * Returns the current 3D model
     *
     * @return current {@link Object3D} model to render
     */
    public Object3D getModel3D() {
        return model3D;
    }

    /**
     * Initialize the camera, the lights and notify about their new positions
     */
    private void initLightCam() {
        SimpleVector objectCenter;
        if (model3D != null)
            objectCenter = model3D.getTransformedCenter();
        else
            objectCenter = new SimpleVector();

        // Needs the world and both lights, so this must run after onSurfaceCreated.
        Camera cam = world.getCamera();
        // Example: center (0,0,0) and distance (0,0,37) put the camera and front light at
        // (0,0,-37) and the rear light at (0,0,37).
        SimpleVector camPos = objectCenter.calcSub(lightCamDistance);
        cam.setPosition(camPos);

        front.setPosition(camPos);
        rear.setPosition(objectCenter.calcAdd(lightCamDistance));

        cam.lookAt(objectCenter);
        Log.d(TAG, "Lights inited[initLightCam()]: front=" + front.getPosition()
                + " rear=" + rear.getPosition());
        Log.d(TAG, "Camera inited[initLightCam()]: "
                + world.getCamera().getPosition());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition
     * .khronos.opengles.GL10, int, int)
     */
    public void onSurfaceChanged(GL10 gl, int w, int h) {

        if (fb != null) {
            // Free the old buffer before making one at the new size. This runs on every size
            // change, such as a screen rotation.
            fb.dispose();
        }

        fb = new FrameBuffer(w, h);
        Log.i(TAG, "surface dimension: width=" + w + " height=" + h);

        // The camera and lights are placed again after each resize.
        initLightCam();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.
     * khronos.opengles.GL10)
     */
    public synchronized void onDrawFrame(GL10 gl) {

        // Synchronized with setModel3D, so a model swap from another thread never happens
        // mid-frame.
        long currentTime = System.currentTimeMillis();

        if (model3D != null) {
            // The model spins automatically only when nobody holds the screen and rotation isn't
            // stopped. Otherwise only touch deltas turn it.
            if (!isHolding && !rotationStopped) {
                model3D.rotateY(fixed_yRotation);
            } else {
                // Rotates the object around the Y axis
                if (touchTurn != 0) {
                    model3D.rotateY(touchTurn);
                    // Reset after use, so each drag delta is applied once.
                    touchTurn = 0;
                }

                // Rotates the object around the X axis
                if (touchTurnUp != 0) {
                    model3D.rotateX(touchTurnUp);
                    touchTurnUp = 0;
                }
            }
        } else {
            // With no model, pending turns are dropped so they can't apply to a model set later.
            touchTurnUp = 0;
            touchTurn = 0;
        }

        // Clean the buffer with a color and depth buffer
        fb.clear(background);
        // Renders all the world, with lights etc
        world.renderScene(fb);
        // Actually draw the buffer
        world.draw(fb);
        // Draw the frame per second
        glFont.blitString(fb, Integer.toString(oldFps) + " FPS", 50, 100, 10,
                fpsColor);
        // The label shows oldFps, which is the previous second's count.
        fb.display();

        // counts the FPS, from the first frame drawn
        if (lastTimeFPSCounted == 0)
            lastTimeFPSCounted = currentTime;
        if (currentTime - lastTimeFPSCounted >= 1000) {
            // After 1000 ms or more, the count becomes the shown value and counting restarts. The
            // current frame counts toward the new second.
            this.oldFps = this.fps;
            this.fps = 0;
            lastTimeFPSCounted = currentTime;
        }
        ++fps;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent me) {

        boolean retVal = false;

        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            xpos = me.getX();
            ypos = me.getY();
            isHolding = true;
            retVal = true;
        }

        if (me.getAction() == MotionEvent.ACTION_UP) {
            xpos = -1;
            ypos = -1;
            touchTurn = 0;
            touchTurnUp = 0;
            isHolding = false;
            retVal = true;
        }

        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            float xd = me.getX() - xpos;
            float yd = me.getY() - ypos;

            xpos = me.getX();
            ypos = me.getY();

            // Dividing by -100 means dragging 50 px right turns -0.5 radians about Y, and vertical
            // drags turn about X. Each move replaces the pending turn rather than adding to it.
            // Synchronized with onDrawFrame, which reads and resets them.
            synchronized (this) {
                touchTurn = xd / -100f;
                touchTurnUp = yd / -100f;
            }
            retVal = true;
        }

        if (retVal) {
            try {
                // Pauses the calling thread 15 ms after each handled event, which slows the rate
                // of move updates.
                Thread.sleep(15);
            } catch (Exception e) {
                // ignored
            }
        }

        // Other actions return false and are left to the view.
        return retVal;
    }

    /**
     * Return the camera-light distance
     *
     * @return the {@link SimpleVector} of the camera-light distance
     */
    public SimpleVector getLightCamDistance() {
        return lightCamDistance;
    }

    /**
     * Set the camera-light distance; a null value means a zero vector
     *
     * @param lightCamDistance the new camera-light distance
     */
    public void setLightCamDistance(SimpleVector lightCamDistance) {
        if (lightCamDistance == null) {
            this.lightCamDistance = new SimpleVector();
        } else {
            this.lightCamDistance = lightCamDistance;
        }
    }

    /**
     * Return the current background color
     *
     * @return the {@link RGBColor} currently used to render with
     * @see RGBColor
     */
    public RGBColor getBackground() {
        return background;
    }

    /**
     * Set the color to render with
     *
     * @param background new {@link RGBColor} for rendering
     * @see RGBColor
     */
    public void setBackground(RGBColor background) {
        if (background == null) {
            // This rejects a null background, unlike setModelAndAmbient, which keeps the old
            // color.
            throw new IllegalArgumentException("background can't be null");
        }
        this.background = background;
    }

    /**
     * Set the degree rotation on the Y axis when no one is touching the screen
     *
     * @param degreesInOneSecond degree value to set
     */
    public void setDegreesInOneSecond(double degreesInOneSecond) {
        // Based on DEFAULT_FPS, not on the view's actual fps, so the real speed scales with the
        // frame rate.
        this.fixed_yRotation = (float) Math
                .toRadians(degreesInOneSecond
                        / FixedFPSGLSurfaceView.DEFAULT_FPS);
        Log.i(TAG, this.fixed_yRotation + "*PI of fixed_yRotation setted");
    }

    /**
     * Return the degree rotation on the Y axis when no one is touching the
     * screen
     *
     * @return degree value setted (to rotate)
     */
    public double getDegreesInOneSecond() {
        // Inverse of setDegreesInOneSecond: 0.0262 * 20 = 0.524 radians, which is about 30
        // degrees.
        return Math.toDegrees(this.fixed_yRotation
                * FixedFPSGLSurfaceView.DEFAULT_FPS);
    }

    /**
     * Release every resources allocated from this class
     *
     * @see FrameBuffer#dispose()
     * @see World#dispose()
     * @see Light#dispose()
     */
    @SuppressWarnings("unused")
    protected void finalize() throws Throwable {
        fb.dispose();
        world.dispose();
        front.dispose();
        rear.dispose();
    }

    public void stopRotation() {
        // Stops only the automatic spin. Drags still rotate the model.
        rotationStopped = true;
    }

    public void restoreRotation() {
        rotationStopped = false;
    }
}
