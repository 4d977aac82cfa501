package jacky.justin.compassapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import jacky.justin.compassapplication.activity.AccuracyActivity;
import jacky.justin.compassapplication.gpsinfor.GpsInformationActivity;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static <T extends Preference> T preference(SettingsActivity activity, String key) {
        return fragment(activity).findPreference(key);
    }

    private static void click(SettingsActivity activity, String key) {
        preference(activity, key).performClick();
        // Click handlers may post work; idling runs it before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes count - 1 calls: launches(10) then launches(2) is ten calls, and the entry shows only
     * after the tenth.
     */
    private static void launches(int count) {
        for (int i = 1; i < count; i++) {
            PrefManager.getInstance().setLaunchCountPreferences(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void settingsChangeThemeLanguageAndSwitches() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_setup).performClick();
        Screens.assertOpens(main, SettingsActivity.class);

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity first = controller.get();
        ((ListPreference) preference(first, "key_themes")).setValue("light");
        shadowOf(Looper.getMainLooper()).idle();
        SettingsActivity second = controller.get();
        assertNotSame(first, second);
        UiModeManager uiMode = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        // The light theme turns night mode off for the whole app.
        assertEquals(UiModeManager.MODE_NIGHT_NO, shadowOf(uiMode).getApplicationNightMode());

        ((ListPreference) preference(second, "key_languages")).setValue("zh-TW");
        shadowOf(Looper.getMainLooper()).idle();
        // The language change recreates the screen again and sets the app locale.
        assertNotSame(second, controller.get());
        assertEquals("zh-TW", LocaleHelper.getAppLocale().toLanguageTag());

        click(controller.get(), "key_switch_gps");
        click(controller.get(), "key_switch_net");
        // Both switches start on, and one click each turns them off.
        assertFalse(prefs.getBoolean("key_switch_gps", true));
        assertFalse(prefs.getBoolean("key_switch_net", true));

        // assertOpens takes each intent off the queue, so the next click's intent is checked on
        // its own.
        click(controller.get(), "key_gps_information");
        Screens.assertOpens(controller.get(), GpsInformationActivity.class);
        click(controller.get(), "key_accuracy");
        Screens.assertOpens(controller.get(), AccuracyActivity.class);

        Screens.pressBack(controller.get().findViewById(R.id.topAppBar));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void compassScreenRelaunchesWhenTheLanguageChanged() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A stop and restart with the language unchanged keeps the screen.
        controller.pause().stop();
        controller.restart().start().resume();
        assertFalse(controller.get().isFinishing());

        controller.pause().stop();
        // A language stored while stopped makes the screen finish on resume and start itself anew.
        prefs.edit().putString("key_languages", "en").commit();
        controller.restart().start().resume();
        assertTrue(controller.get().isFinishing());
        Screens.assertOpens(controller.get(), MainActivity.class);
    }

    @Test
    public void rateEntryShowsAfterTenLaunchesUntilUsed() {
        launches(10);
        assertFalse(preference(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "key_rate").isVisible());

        launches(2);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(preference(activity, "key_rate").isVisible());
        click(activity, "key_rate");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate entry opens the store page for this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(PrefManager.getInstance().getIsRatePreferences(app));

        // Once used, the entry stays hidden on later visits.
        assertFalse(preference(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "key_rate").isVisible());
    }
}
