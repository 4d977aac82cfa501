/*
 * Shows a screen built from the activity_accuracy layout, and its toolbar's navigation button
 * closes it. The theme is read from "key_themes" (default "dark") and the locale from
 * "key_languages".
 */
package jacky.justin.compassapplication.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;

import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.helper.ThemeHelper;

public class AccuracyActivity extends AppCompatActivity {

    private final static String TAG = "AccuracyActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //setTheme
        ThemeHelper.applyTheme(this, PreferenceManager.getDefaultSharedPreferences( getApplicationContext())
                .getString("key_themes", "dark" ) );

        // The theme is set before super.onCreate so the window and views created afterwards use
        // it.
        super.onCreate(savedInstanceState);

        // 自動旋轉功能判斷是否開啟或是鎖定
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later the screen stays in whatever orientation it currently has; older
            // versions are forced to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_accuracy);

        this.initMaterialToolbar();// 初始化toolbar
    }

    private void initMaterialToolbar() {
        MaterialToolbar appbar = findViewById(R.id.topAppBar);
        appbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //language
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the locale-wrapped context is in place before
        // any layout or string is resolved.
        super.attachBaseContext(LocaleHelper.setLocale(newBase,
                PreferenceManager.getDefaultSharedPreferences( newBase ).getString( "key_languages", "" ) ) );
    }
}
