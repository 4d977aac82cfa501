/*
 * Hosts the settings screen. It applies the stored locale when the base context is attached and
 * the stored theme before inflating its layout. It then places the settings fragment in a
 * container and sets up a toolbar whose navigation button closes the screen. The fragment calls
 * toRateUrl to open the store rating page, and a one-shot teardown guard runs from both onStop and
 * onDestroy.
 */
package jacky.justin.compassapplication.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;

import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.helper.LocaleHelper;
import jacky.justin.compassapplication.helper.ThemeHelper;

public class SettingsActivity extends AppCompatActivity {
    private static final String TAG        = "SettingsActivity2" ;

    private boolean isDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 應用深色/淺色模式設定
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The theme is applied before setContentView so the layout is inflated under the chosen
        // night mode; a missing value defaults to dark.
        String themeMode = sharedPreferences.getString("key_themes", "dark");
        ThemeHelper.applyTheme(this, themeMode);

        setContentView(R.layout.activity_settings);

        // 將 SettingsFragment 載入到 FrameLayout 中
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .commit();

        // Runs after setContentView because the toolbar is looked up from the inflated layout.
        initMaterialToolbar();
    }

    private void initMaterialToolbar() {
        MaterialToolbar materialToolbar = findViewById(R.id.topAppBar);
        materialToolbar.setTitle(getResources().getString(R.string.item_settings));
        setSupportActionBar(materialToolbar);

        materialToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 關閉設定頁面
                finish();
            }
        });
    }

    public void toRateUrl() {
        // The work is posted to the main looper so it runs on the UI thread, whichever thread
        // calls this.
        Handler mHandler = new Handler(getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    // Recorded before the store page opens, so it is stored even if startActivity
                    // then throws.
                    PrefManager.getInstance().setIsRatePreferences(SettingsActivity.this);

                    // 開啟谷歌商店評分頁面
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jacky.justin.compassapplication");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    // Failures, such as no app being able to handle the view intent, are shown as
                    // a toast instead of crashing.
                    Toast.makeText(SettingsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale has to be applied here, before the base context is attached, because on API
        // 32 and below LocaleHelper returns a new configuration context that replaces newBase.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String languages = sharedPreferences.getString("key_languages", "");
        Context updatedContext = LocaleHelper.setLocale(newBase, languages);
        super.attachBaseContext(updatedContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        tearDown();
    }

    private void tearDown() {
        Log.i(TAG, "destroy()");
        // Guard so the teardown body runs once, whether onStop or onDestroy reaches it first.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        // nothing to do.
    }

    @Override
    protected void onDestroy() {
        tearDown();
        super.onDestroy();

        Log.i(TAG, "onDestroy()");
    }
}
