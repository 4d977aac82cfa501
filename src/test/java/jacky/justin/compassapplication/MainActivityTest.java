package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;

import jacky.justin.compassapplication.compass.CompassViewLevel;
import jacky.justin.compassapplication.compass.CompassViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherReachesCompassScreenWithBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        ViewGroup main = activity.findViewById(R.id.id_relativelayout_main);
        boolean dial = false, level = false;
        for (int i = 0; i < main.getChildCount(); i++) {
            // The dial and the level view must both be direct children of the main layout.
            dial |= main.getChildAt(i) instanceof CompassViewNew;
            level |= main.getChildAt(i) instanceof CompassViewLevel;
        }
        assertTrue(dial && level);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // The compass screen keeps the display on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // One start leaves the stored launch count at 2.
        assertEquals(2, PrefManager.getInstance().getLaunchCountPreferences(activity));
        UiModeManager uiMode = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        // With no theme stored, the app turns night mode on.
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(uiMode).getApplicationNightMode());
    }

    @Test
    public void removedAdsHideTheBanner() {
        // Flagging the ads as removed before start hides the banner.
        PrefManager.getInstance().setAdsPreferences(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
