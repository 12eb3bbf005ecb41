/*
 * Shows one character in 3D inside the main activity. The constructor creates a ModelRenderer, and
 * createView builds a FixedFPSGLSurfaceView that draws through it and forwards touches to it. On
 * each start the fragment reads the character key from its arguments. It then either hands an
 * already loaded ModelAndAmbient to the renderer or starts a ModelAndAmbientLoaderTask for it, and
 * the menu stops or restores the renderer's automatic rotation. The nested Runnable fills the
 * ModelManager singleton once, and the key lookup in loadAndDisplayModel expects that registration
 * to have happened, since an unknown key makes getModelAmbient return null.
 */
package it.dallezo.ominoesame.characters;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.threed.jpct.SimpleVector;

import java.lang.reflect.Array;

import it.dallezo.ominoesame.MainActivity;
import it.dallezo.ominoesame.R;
import it.dallezo.ominoesame.characters.loader.ModelAndAmbientLoaderTask;
import it.dallezo.ominoesame.characters.loader.res.ModelAndAmbient3DS;
import it.dallezo.ominoesame.characters.loader.res.ModelAndAmbientMD2;
import it.dallezo.ominoesame.characters.loader.res.ModelAndAmbientOBJ;

/**
 * Represents a fragment of the main activity.
 */
public class FragmentPersonaggi extends MainActivity.PlaceholderGLSurfaceFragment {

    /**
     * Argument key holding the name of the character to display
     */
    public static final String ARG_CHARACTER_KEY = "ARG_CHARACTER_KEY";

    /**
     * One renderer per fragment, shared by the surface view (as Renderer and touch listener) and
     * by the menu handler.
     */
    private ModelRenderer renderer;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FragmentPersonaggi() {
        super();
        // This bundle holds only the section number, so onStart finds a character only if
        // ARG_CHARACTER_KEY is later put into the bundle returned by getArguments.
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, 1);
        setArguments(args);
        setHasOptionsMenu(true);
        renderer = new ModelRenderer();
    }

    /**
     * {@inheritDoc}
     */
    protected GLSurfaceView createView() {
        // ModelRenderer derives its automatic turn per frame from DEFAULT_FPS: 30 degrees a second
        // over 20 frames gives 1.5 degrees each frame, so the speed matches only at this rate.
        GLSurfaceView GLView = new FixedFPSGLSurfaceView(getActivity(), FixedFPSGLSurfaceView.DEFAULT_FPS);
        // GLSurfaceView requires the client version to be set before setRenderer is called.
        if (OpenGLESConstants.USE_OPENGLES2) {
            GLView.setEGLContextClientVersion(2);
        }
        GLView.setRenderer(renderer);
        GLView.setOnTouchListener(renderer);
        return GLView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ModelRenderer", "onStarted()");

        // onStart runs every time the fragment becomes visible, so the model is looked up and
        // applied again on each start.
        Bundle args = getArguments();
        if (args != null) {
            String modelName = args.getString(ARG_CHARACTER_KEY);
            if (modelName != null) {
                loadAndDisplayModel(modelName);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ModelRenderer", "onResumed()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("ModelRenderer", "onPaused()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_personaggi, menu);
        Log.d(TAG, "onCreatedOptionsMenu()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ModelManager.getInstance();

        // Returning false for other items lets the activity or other fragments handle them.
        switch (item.getItemId()) {
            case R.id.stopRotation:
                renderer.stopRotation();
                break;
            case R.id.restoreRotation:
                renderer.restoreRotation();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Tell to the current renderer in use that you want a load and display a
     * model (renderer.setModelAndAmbient()) and maybe his environment
     * (background)
     *
     * @param name the model's name you desire to display
     * @see it.dallezo.ominoesame.characters.ModelRenderer
     */
    private void loadAndDisplayModel(String name) {
        // A key missing from the manager yields null here, so the isLoaded call below needs the
        // ModelAndAmbientInitializer to have run first.
        ModelAndAmbient modelAndAmbient = ModelManager.getInstance()
                .getModelAmbient(name);
        // Not-yet-loaded entries are loaded by the task, which receives the renderer. Loaded ones
        // go straight to the renderer, which applies their background, rotation and light-camera
        // distance.
        if (!modelAndAmbient.isLoaded()) {
            new ModelAndAmbientLoaderTask(getActivity(), renderer)
                    .execute(modelAndAmbient);
        } else {
            renderer.setModelAndAmbient(modelAndAmbient);
        }
    }

    /**
     * A simple class (Runnable) that holds the Model used in Character Fragment
     */
    public static class ModelAndAmbientInitializer implements Runnable {
        /**
         * indicates if the models are yet loaded(with ModelManager)
         */
        private static boolean isAlreadyLoaded = false;

        /**
         * The flag is static, so it covers the whole process, not one fragment instance.
         */
        public static boolean isAlreadyLoaded() {
            return isAlreadyLoaded;
        }

        @Override
        public void run() {
            if (!isAlreadyLoaded) {

                ModelManager modelManager = ModelManager
                        .getInstance();

                // Keys and ambientArray are parallel: key i is registered for entry i. The lookup
                // key differs from the display name given to each constructor, for example
                // "drfreak" and "Dottor Freak".
                String[] keys = {"spongebob", "ninja", "drfreak", "blade",
                        "hobogoblin", "samourai"};
                ModelAndAmbient[] ambientArray = new ModelAndAmbient[keys.length];

                {
                    // Java cannot create a generic array with new, so a raw Pair array is built by
                    // reflection and cast.
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("spongebob.png",
                            R.raw.spongebob_png);

                    ambientArray[0] = new ModelAndAmbientOBJ("Spongebob",
                            R.raw.spongebob_obj, R.raw.spongebob_mtl, textures);
                    ambientArray[0].lightCamDistance = new SimpleVector(0, 0,
                            37);
                    // Rotations are in radians and are applied to the model by resetRotation when
                    // the entry is displayed; this turns the model half a turn about X.
                    ambientArray[0].XAxisRotation = OpenGLESConstants.PI_number;
                }

                {
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("nskinbl.jpg",
                            R.raw.ninja_jpg);

                    ambientArray[1] = new ModelAndAmbient3DS("Ninja",
                            R.raw.ninja_3ds, textures);
                    ambientArray[1].lightCamDistance = new SimpleVector(0, 0, 7);

                    // rotateAxes overwrites all three angles: half a turn about X and Y, none
                    // about Z.
                    ambientArray[1].rotateAxes(OpenGLESConstants.PI_number,
                            OpenGLESConstants.PI_number, 0);
                }

                {
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("drfreak",
                            R.raw.drfreak_jpg);

                    ambientArray[2] = new ModelAndAmbientMD2("Dottor Freak",
                            R.raw.drfreak_md2, textures);
                    // The renderer places the camera and front light at the model centre minus
                    // this vector and the rear light at the centre plus it. With (0, 5, 45) the
                    // camera sits 5 units below the centre and 45 in front of it along Z.
                    ambientArray[2].lightCamDistance = new SimpleVector(0, 5, 45);
                    ambientArray[2].YAxisRotation = OpenGLESConstants.PI_number / 2;
                }

                {
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("blade.jpg",
                            R.raw.blade_black_jpg);

                    ambientArray[3] = new ModelAndAmbientMD2("Blade ",
                            R.raw.blade_md2, textures);
                    ambientArray[3].lightCamDistance = new SimpleVector(0, 10,
                            33);
                    ambientArray[3].YAxisRotation = OpenGLESConstants.PI_number / 2;

                }

                {
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("hobogoblin.png",
                            R.raw.hobogoblin_light_png);

                    ambientArray[4] = new ModelAndAmbientMD2("Hobo Goblin",
                            R.raw.hobogoblin_md2, textures);
                    ambientArray[4].lightCamDistance = new SimpleVector(0, 20,
                            35);
                }

                {
                    Pair<String, Integer>[] textures = (Pair<String, Integer>[]) Array.newInstance(Pair.class, 1);
                    textures[0] = new Pair<String, Integer>("samourai.jpg",
                            R.raw.samourai_jpg);

                    ambientArray[5] = new ModelAndAmbientMD2("Samourai",
                            R.raw.samourai_md2, textures);
                    ambientArray[5].lightCamDistance = new SimpleVector(0, 20,
                            30);
                    ambientArray[5].YAxisRotation = 1.1219974F;

                }

                // Empty slots are skipped. A key already in the manager raises
                // DuplicateKeyException, which is only printed, so the earlier entry stays and the
                // rest are still added.
                for (int i = 0; i < ambientArray.length; i++) {
                    if (ambientArray[i] == null) {
                        continue;
                    }
                    try {
                        modelManager.addModelAmbient(keys[i],
                                ambientArray[i]);
                    } catch (DuplicateKeyException e) {
                        e.printStackTrace();
                    }
                }

                // Set only after every entry has been offered, so a later run adds nothing.
                isAlreadyLoaded = true;

            }
        }
    }

}
