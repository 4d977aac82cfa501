package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import jacky.justin.compassapplication.activity.AccuracyActivity;
import jacky.justin.compassapplication.activity.LevelActivity;
import jacky.justin.compassapplication.activity.LevelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode makes draw() paint real pixels, which cornerColour reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelAndAccuracyTest {

    /**
     * Reads the private xOffset or yOffset field by name; renaming the field breaks these tests.
     */
    private static float offset(LevelView view, String axis) {
        return ReflectionHelpers.getField(view, axis + "Offset");
    }

    private static int cornerColour(LevelView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void levelMarkerFollowsTilt() {
        Device.addCompassSensors();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_level).performClick();
        // assertOpens only reads the started intent, so the level screen is built on its own
        // below.
        Screens.assertOpens(main, LevelActivity.class);

        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        LevelView level = Screens.childOf((ViewGroup) activity.findViewById(R.id.linearlayout_level), LevelView.class);
        assertTrue(level.getWidth() > 0 && level.getHeight() > 0);
        // Before any reading the view shows its dark green background; the tilt below changes it.
        assertEquals(Color.rgb(0, 100, 0), cornerColour(level));

        activity.onNewXyz(9, -4.5f, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Each degree moves the marker 1/90 of the view: 9° on a 900 px wide view gives 90 px. The
        // y reading is negated, so -4.5 gives a positive offset.
        assertEquals(9 * level.getWidth() / 90f, offset(level, "x"), 0.01);
        assertEquals(4.5f * level.getHeight() / 90f, offset(level, "y"), 0.01);
        assertNotEquals(Color.rgb(0, 100, 0), cornerColour(level));

        activity.onNewXyz(9.9f, -5.4f, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // 9.9 gives the same x offset as 9, so readings are cut to whole degrees before scaling.
        assertEquals(9 * level.getWidth() / 90f, offset(level, "x"), 0.01);
    }

    @Test
    public void levelOffsetsAreClampedToHalfTheView() {
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        LevelView level = Screens.childOf((ViewGroup) activity.findViewById(R.id.linearlayout_level), LevelView.class);

        level.onNewXyz(-90, -170, 0);
        // -90 would move the marker a full width; the offset stops at half the view each way.
        assertEquals(-level.getWidth() / 2f, offset(level, "x"), 0.01);
        assertEquals(level.getHeight() / 2f, offset(level, "y"), 0.01);
    }

    @Test
    public void levelReleasesSensorsWhenStoppedAndTakesThemOnResume() {
        Device.addCompassSensors();
        ActivityController<LevelActivity> controller = Robolectric.buildActivity(LevelActivity.class).setup();
        assertEquals(1, Device.shadowSensors().getListeners().size());

        controller.pause().stop();
        assertTrue(Device.shadowSensors().getListeners().isEmpty());
        controller.restart().start().resume();
        assertEquals(1, Device.shadowSensors().getListeners().size());

        Screens.pressBack(controller.get().findViewById(R.id.topAppBar));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void accuracyScreenShowsCalibrationHelpAndCloses() {
        AccuracyActivity activity = Robolectric.buildActivity(AccuracyActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        TextView help = Screens.childOf(root, TextView.class);
        assertEquals(activity.getString(R.string.string_compass_message1), help.getText().toString());

        Screens.pressBack(activity.findViewById(R.id.topAppBar));
        assertTrue(activity.isFinishing());
    }
}
