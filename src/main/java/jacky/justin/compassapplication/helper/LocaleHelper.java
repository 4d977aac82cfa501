package jacky.justin.compassapplication.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

/**
 * 這是一個用於支援 Per-App Language Preferences (應用程式層級語言設定) 的工具類別。
 * 它封裝了與語言和地區設定相關的操作，確保在 Android 13 (API 33) 及以上與舊版本之間的相容性。
 * <p>
 * This is a utility class to support Per-App Language Preferences.
 * It encapsulates operations related to language and locale settings, ensuring compatibility
 * between Android 13 (API 33) and above, and older versions.
 * </p>
 */
public class LocaleHelper {

    /**
     * 在應用程式內部設定一個新的語言。
     * <p>
     * 此方法會使用 {@link AppCompatDelegate#setApplicationLocales(LocaleListCompat)} 來設定應用
     * 程式層級的語言。對於舊版本 (API 32 及以下)，另外手動更新預設 Locale 與 Configuration。
     * </p>
     * <p>
     * This method sets a new language within the app.
     * It uses {@link AppCompatDelegate#setApplicationLocales(LocaleListCompat)}
     * to set the app-specific locale. For older versions (API 32 and below), it additionally
     * updates the Locale and Configuration manually.
     * </p>
     *
     * @param context      上下文 (Context)。
     *                     <p>The context.</p>
     * @param languageTags 語言標籤 (BCP 47)，例如 "en", "zh-TW"。
     *                     <p>The language tag (BCP 47), e.g., "en", "zh-TW".</p>
     * @return 新的 Context，應該使用這個 Context 來重新建立 Activity. 如果在 Android 13+，回傳的是原本的 Context，因為系统會自動處理。
     * <p>The new Context, which should be used to recreate the Activity.
     * On Android 13+, the original Context is returned because the system handles it automatically.</p>
     */
    @NonNull
    public static Context setLocale(@NonNull Context context, @NonNull String languageTags) {
        LocaleListCompat appLocale = LocaleListCompat.forLanguageTags(languageTags);

        // 應用程式層級的語言切換此處支持
        // Use the Per-App Language API.
        // The system will handle resource resolution for activities and services.
        AppCompatDelegate.setApplicationLocales(appLocale);

        // Also, for broader compatibility, especially for Service components and older code paths,
        // we still need to update the default locale and configuration. This ensures that
        // context.getResources() in all scenarios returns the correctly localized resources.
        // 对于較舊版本需要額外支持所以才保留
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.S_V2) {
            // Only reached on API 32 and below; newer releases return the incoming context
            // unchanged and rely on the per-app locale set above.
            Locale locale = null;
            // An empty or unparseable tag list gives an empty list, so fall back to parsing the
            // raw string; with "" this yields a locale with an empty language.
            if (!appLocale.isEmpty()) {
                locale = appLocale.get(0);
            } else {
                locale = Locale.forLanguageTag(languageTags);
            }
            // Changes the JVM-wide default, which getAppLocale later returns when no app-specific
            // locale is stored.
            Locale.setDefault(locale);

            // This Configuration is the live object from the resources, so setLocale mutates it in
            // place before the new context is built from it.
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(locale);

            // Callers must attach this returned context (see attachBaseContext) or the updated
            // configuration is never used.
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * 返回应用程式當前使用的語言環境。
     * 优先返回应用程式层級的语言设置。否則返回系统默认的语言設定。
     *
     * @return 当前的 {@link Locale} 語言环境物件。
     * <p>The current {@link Locale} object of the application.</p>
     */
    public static Locale getAppLocale() {
        // Use AppCompatDelegate to get the app-specific locale.
        // Prioritize app-specific locale
        LocaleListCompat appLocales = AppCompatDelegate.getApplicationLocales();
        // The first entry of the app locale list wins; later entries are ignored here.
        if (!appLocales.isEmpty()) {
            return appLocales.get(0);
        }

        // If no app-specific locale, return the system default.
        // Fallback to system Locale 返回系統语言设置
        return Locale.getDefault();
    }
}
