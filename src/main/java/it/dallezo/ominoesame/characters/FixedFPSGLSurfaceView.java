package it.dallezo.ominoesame.characters;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.threed.jpct.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is a wrapper of {@link GLSurfaceView} that allows to set the frame
 * per seconds of the rendering, not exceeding the max DEVICE_FPS quantity.
 */
public class FixedFPSGLSurfaceView extends GLSurfaceView {

    /**
     * DEFAULT Value used as default FPS
     */
    public static final int DEFAULT_FPS = 20;
    /**
     * This controls the condition that determines if a View is to be redrawn
     */
    private Timer dirtyTimer = null;
    @SuppressWarnings("unused")
    private boolean isFreezed = false;
    /**
     * This is the desired render speed
     */
    private int fps;


    /**
     * Builds and initializes a FixedFPSGLSurfaceView with 20 FPS
     *
     * @param context a {@link Context}
     */
    public FixedFPSGLSurfaceView(Context context) {
        // The view starts at DEFAULT_FPS. No timer runs until setRenderer or onResume calls
        // setUpDirtyTimer.
        super(context);
        fps = DEFAULT_FPS;
    }

    /**
     * Builds and initializes a FixedFPSGLSurfaceView with fps FPS
     *
     * @param context a {@link Context}
     * @param fps     the frame rate
     */
    public FixedFPSGLSurfaceView(Context context, int fps) {
        super(context);
        this.fps = fps;
    }

    /**
     * We must never call {@link GLSurfaceView#setRenderMode(int)} outside this
     * class
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public void setRenderMode(int renderMode) {
        // The render mode follows fps and is set through super.setRenderMode in setUpDirtyTimer.
        // Any outside change would be overwritten on the next setFps or onResume.
        throw new UnsupportedOperationException(
                "Can't change render mode in FixedFPSGLSurfaceView class");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.opengl.GLSurfaceView#setRenderer(android.opengl.GLSurfaceView.Renderer
     * )
     */
    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        // The base render mode can only be set once a renderer exists, so the timer setup must
        // follow this call. A view that isn't shown gets its timer in onResume instead.
        super.setRenderer(renderer);
        if (this.isShown()) {
            setUpDirtyTimer();
        }
    }

    /**
     * Returns a {@link TimerTask} that have this GLSurfaceView invoke
     * {@link Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)}
     *
     * @return a TimerTask that have this GLSurfaceView invoke the
     * renderer
     */
    private TimerTask getDirtyTask() {
        return new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread, since requestRender may be called from any
                // thread.
                requestRender();
            }
        };
    }

    /**
     * Remove the dirty timer previously created
     */
    private void killDirtyTimer() {
        if (dirtyTimer != null) {
            dirtyTimer.cancel();
            dirtyTimer = null;
        }
    }

    /**
     * Removes any previous dirty timer and initializes a new dirty timer
     * according to the fps variable
     */
    private void setUpDirtyTimer() {
        // Cancel first, so that setFps or repeated onResume calls never leave two timers firing.
        killDirtyTimer();

        if (fps <= 0) {
            // fps <=0 means that the render is never invoked
            super.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else if (fps >= 60) {
            // Let the DEVICE_FPS (maximum 60 FPS) rule the animation speed
            super.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else if (fps < 60) {
            // Set up the dirty rate;
            super.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            dirtyTimer = new Timer();
            // Integer period with no initial delay. For example, 20 fps gives 50 ms, while 30 fps
            // gives 33 ms, which is about 30.3 frames per second.
            dirtyTimer.scheduleAtFixedRate(getDirtyTask(), 0, 1000 / fps);
        }
    }

    /**
     * The current frame count per second rate
     *
     * @return current frame per second
     */
    public int getFps() {
        return fps;
    }

    /**
     * Sets a new frame count per second rate
     *
     * @param fps
     */
    public void setFps(int fps) {
        this.fps = fps;
        // Takes effect at once: the old timer is cancelled and a new one is scheduled.
        setUpDirtyTimer();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView#onResume()
     */
    @Override
    public void onResume() {
        setUpDirtyTimer();
        super.onResume();
        Logger.log("Rendering resumed");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView#onPause()
     */
    @Override
    public void onPause() {
        // Stop the timer before pausing, so no more render requests are sent to the paused view.
        killDirtyTimer();
        super.onPause();
        Logger.log("Rendering paused");
    }

}
