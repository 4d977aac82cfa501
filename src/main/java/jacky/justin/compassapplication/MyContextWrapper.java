package jacky.justin.compassapplication;

import android.content.Context;

import androidx.preference.PreferenceManager;

import jacky.justin.compassapplication.helper.LocaleHelper;

import java.util.Arrays;

/**
 * The older screens' form of the language setting: the language is the index of the stored
 * "key_languages" value in the languages_value array, and wrap applies it through LocaleHelper.
 */
public class MyContextWrapper {

    /**
     * Index of the saved language; an unknown value counts as 0, the system default.
     */
    public static int getLanguageCode(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("key_languages", "");
        // A stored value missing from languages_value gives -1, which the next line turns into 0.
        int code = Arrays.asList(context.getResources().getStringArray(R.array.languages_value)).indexOf(language);
        return Math.max(code, 0);
    }

    public static Context wrap(Context context, int languageCode) {
        String[] languages = context.getResources().getStringArray(R.array.languages_value);
        // languageCode must be a valid index into languages_value, and getLanguageCode only
        // returns such indexes.
        return LocaleHelper.setLocale(context, languages[languageCode]);
    }
}
