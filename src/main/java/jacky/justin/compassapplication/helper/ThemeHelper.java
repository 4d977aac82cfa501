/*
 * Maps a stored theme string to a night mode for the app. On Android 12 (API 31) and above it sets
 * the per-application night mode through UiModeManager; on older versions, or when that service is
 * missing, it sets AppCompat's default night mode instead. Any string other than the dark or light
 * values, including the system value, selects the automatic mode.
 */
package jacky.justin.compassapplication.helper;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHelper {

    /**
     * The switches compare against these exact strings, so a caller's value that differs in case
     * or spelling falls to the automatic branch.
     */
    public static final String DEFAULT_MODE = "system"; // 預設跟隨系統
    public static final String DARK_MODE = "dark";
    public static final String LIGHT_MODE = "light";

    public static void applyTheme(Context context, String mode) {
        // For Android 12 (API 31) and above, use UiModeManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
            if (uiModeManager == null) {
                // Fallback to legacy method if UiModeManager is not available
                applyLegacyTheme(mode);
                return;
            }

            // A null mode throws NullPointerException here, because a string switch dereferences
            // its argument.
            switch (mode) {
                case DARK_MODE:
                    uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES);
                    break;
                case LIGHT_MODE:
                    uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                    break;
                case DEFAULT_MODE:
                default:
                    uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO);
                    break;
            }
        } else { // For Android 11 (API 30) and below, use AppCompatDelegate
            applyLegacyTheme(mode);
        }
    }

    /**
     * 應用主題到應用程式。
     * 根據傳入的主題模式（深色模式、淺色模式或應用程式預設模式），
     * 使用 `AppCompatDelegate.setDefaultNightMode()` 進行設定。
     *
     * @param mode 主題模式，可以是 DARK_MODE、LIGHT_MODE 或 DEFAULT_MODE。
     */
    private static void applyLegacyTheme(String mode) {
        switch (mode) {
            case DARK_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case LIGHT_MODE:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case DEFAULT_MODE:
            default:
                // On versions below Android 10 the automatic choice is tied to battery saver
                // instead of the system setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10 及以上版本
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
                }
                break;
        }
    }

}
