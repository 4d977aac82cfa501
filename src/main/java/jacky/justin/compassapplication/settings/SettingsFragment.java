/*
 * Builds the preference screen from XML and wires click handlers: two entries open other
 * activities, the rate entry asks the hosting SettingsActivity to open the store page, and the
 * app-name entry swallows its click. While the fragment is resumed, it listens to the default
 * shared preferences and recreates the activity when the language or theme key changes, so the
 * activity re-reads both on creation.
 */
package jacky.justin.compassapplication.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.activity.AccuracyActivity;
import jacky.justin.compassapplication.gpsinfor.GpsInformationActivity;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "SettingsFragment2";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);

        // Each lookup is null-checked, so a key absent from the XML just leaves that entry
        // unwired.
        Preference app = findPreference("app_name");

        if (app != null) {
            app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Returning true marks the click as handled, so the default behaviour for this
                    // entry does not run.
                    return true;
                }
            });
        }

        Preference gps_info = findPreference("key_gps_information");
        if (gps_info != null) {
            gps_info.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // getActivity can be null if the fragment is detached when the click arrives,
                    // in which case nothing starts.
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, GpsInformationActivity.class);
                        activity.startActivity(intent);
                    }
                    return true;
                }
            });
        }

        // 監聽 Accuracy 自訂preference
        Preference accuracy = findPreference("key_accuracy");
        if (accuracy != null) {
            accuracy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, AccuracyActivity.class);
                        activity.startActivity(intent);
                    }
                    return true;
                }
            });
        }

        // Both reads use getActivity, so this relies on the fragment being attached while
        // preferences are created.
        int launchCount = PrefManager.getInstance().getLaunchCountPreferences(getActivity());
        boolean isRate = PrefManager.getInstance().getIsRatePreferences(getActivity());
        Preference rate = findPreference("key_rate");
        if (rate != null) {
            // Example: 11 launches with no rating shows the entry; 10 launches, or any count once
            // rated, hides it.
            if (launchCount > 10 && isRate == false) {
                rate.setVisible(true);
            } else {
                rate.setVisible(false);
            }

            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Log.i(TAG, "key_rate");
                    // 強制轉型為 SettingsActivity 以調用 toRateUrl()
                    SettingsActivity activity = (SettingsActivity) getActivity();
                    if (activity != null) {
                        activity.toRateUrl();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Recreating reruns attachBaseContext and onCreate, which read key_languages and
        // key_themes again and apply them.
        if ("key_languages".equals(key)) {
            requireActivity().recreate();
        } else if ("key_themes".equals(key)) {
            requireActivity().recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the listener active only
        // while the fragment is visible, and pairs each registration with a removal.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
