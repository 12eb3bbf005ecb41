/*
 * Drives the characters from the list to the 3D details screen. open() finds a character's row by
 * its display name and taps it. It then checks that the started intent carries the key and builds
 * CharacterDetailsActivity from that same intent. The renderer is read from FragmentPersonaggi's
 * private field by reflection. Its model's rotation matrix is rounded to three decimals, so float
 * noise does not break the string comparisons. The tests cover each model format's initial
 * rotation, the automatic turn with its stop and restore menu items, touch drags, pause and
 * resume, and the up arrow.
 */
package it.dallezo.ominoesame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.threed.jpct.Matrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import it.dallezo.ominoesame.characters.CharactersListFragment;
import it.dallezo.ominoesame.characters.FixedFPSGLSurfaceView;
import it.dallezo.ominoesame.characters.FragmentPersonaggi;
import it.dallezo.ominoesame.characters.ModelAndAmbient;
import it.dallezo.ominoesame.characters.ModelManager;
import it.dallezo.ominoesame.characters.ModelRenderer;

@RunWith(RobolectricTestRunner.class)
public class CharactersTest {

    private ActivityController<MainActivity> main;
    private ActivityController<CharacterDetailsActivity> details;

    @Before
    public void start() {
        TestSupport.logIn(1, "mario");
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void close() {
        // details stays null in tests that never call open(), and after assertShownWithRotation
        // has destroyed it.
        if (details != null)
            details.destroy();
        main.destroy();
    }

    /** Taps the character in the list and shows the details activity that the tap starts. */
    private FragmentPersonaggi open(String key) {
        CharactersListFragment list = (CharactersListFragment)
                main.get().getFragmentManager().findFragmentById(R.id.container);
        ListView listView = list.getListView();
        String name = ModelManager.getInstance().getModelAmbient(key).name;
        int position = 0;
        // Searches by shown name, because the row order follows ModelManager's keys and is not
        // fixed by the test.
        while (!name.equals(listView.getAdapter().getItem(position)))
            position++;
        shadowOf(listView).performItemClick(position);

        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CharacterDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra(CharacterDetailsActivity.ARG_CHARACTER_KEY_FRAGMENT));
        // Building from the captured intent gives the details screen the same extras the tap put
        // in.
        details = Robolectric.buildActivity(CharacterDetailsActivity.class, intent).setup();
        return (FragmentPersonaggi) details.get().getFragmentManager().findFragmentById(R.id.container);
    }

    private static ModelRenderer renderer(FragmentPersonaggi fragment) throws Exception {
        Field field = FragmentPersonaggi.class.getDeclaredField("renderer");
        field.setAccessible(true);
        return (ModelRenderer) field.get(fragment);
    }

    private static float[] rotation(ModelRenderer renderer) {
        Matrix m = renderer.getModel3D().getRotationMatrix();
        float[] values = new float[9];
        for (int i = 0; i < 9; i++)
            values[i] = Math.round(m.get(i / 3, i % 3) * 1000) / 1000f;
        return values;
    }

    /** The character ends loaded in the renderer, with its own X/Y/Z rotation applied. */
    private void assertShownWithRotation(String key, float[] expectedRotation) throws Exception {
        ModelAndAmbient model = ModelManager.getInstance().getModelAmbient(key);
        ModelRenderer renderer = renderer(open(key));
        // The progress dialog shown while the model loads; it must be closed once loading ends.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Waits until the model reports loaded and the renderer holds that very object, compared
        // by identity.
        TestSupport.waitFor(() -> model.isLoaded() && renderer.getModel3D() == model.model3D);
        assertFalse(dialog.isShowing());
        assertEquals(java.util.Arrays.toString(expectedRotation), java.util.Arrays.toString(rotation(renderer)));
        // Destroyed so the next character in the same test opens a fresh details activity.
        details.destroy();
        details = null;
    }

    @Test
    public void objThreeDsAndMd2CharactersAreShownRotated() throws Exception {
        // spongebob (OBJ): half a turn about X
        assertShownWithRotation("spongebob", new float[]{1, 0, 0, 0, -1, 0, 0, 0, -1});
        // ninja (3DS): half a turn about X and about Y
        assertShownWithRotation("ninja", new float[]{-1, 0, 0, 0, -1, 0, 0, 0, 1});
        // drfreak (MD2): a quarter turn about Y
        assertShownWithRotation("drfreak", new float[]{0, 0, 1, 0, 1, 0, -1, 0, 0});
    }

    @Test
    public void framesTurnTheModelUnlessStoppedAndDragsTurnIt() throws Exception {
        FragmentPersonaggi fragment = open("samourai");
        ModelRenderer renderer = renderer(fragment);
        TestSupport.waitFor(() -> renderer.getModel3D() != null);
        // The surface callbacks are called by hand with null GL arguments and a 480x800 size,
        // before any frame is drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);

        float[] before = rotation(renderer);
        // With the automatic turn on, one frame must change the matrix.
        renderer.onDrawFrame(null);
        assertNotEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(rotation(renderer)));

        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(details.get()).clickMenuItem(R.id.stopRotation));
        before = rotation(renderer);
        renderer.onDrawFrame(null);
        assertEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(rotation(renderer)));

        // a drag turns the model even while the automatic turn is stopped
        View view = fragment.getView();
        // A 60-pixel horizontal drag from (100,100) to (160,100); the test draws a frame before
        // checking that the matrix moved.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
        renderer.onDrawFrame(null);
        assertNotEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(rotation(renderer)));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 100, 0));

        assertTrue(shadowOf(details.get()).clickMenuItem(R.id.restoreRotation));
        before = rotation(renderer);
        renderer.onDrawFrame(null);
        assertNotEquals(java.util.Arrays.toString(before), java.util.Arrays.toString(rotation(renderer)));
    }

    @Test
    public void renderingResumesAfterPause() throws Exception {
        FragmentPersonaggi fragment = open("blade");
        FixedFPSGLSurfaceView view = (FixedFPSGLSurfaceView) fragment.getView();
        // Cycles the activity through pause and resume. Afterwards the fragment must still hold
        // the same GL view, and that view's frame timer must be set again.
        details.pause().stop().start().resume();
        assertSame(view, fragment._mGlView);
        Field timer = FixedFPSGLSurfaceView.class.getDeclaredField("dirtyTimer");
        timer.setAccessible(true);
        assertNotNull(timer.get(view));
    }

    @Test
    public void upArrowGoesBackToMain() {
        open("blade");
        // the tap is handled by navigating up to the parent intent; Robolectric does not carry
        // out navigateUpTo itself, so the test reads the intent that it was given
        assertTrue(shadowOf(details.get()).clickMenuItem(android.R.id.home));
        Intent up = details.get().getSupportParentActivityIntent();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }
}
