/*
 * Keeps a single shared accessor over the app's default SharedPreferences, used to count launches,
 * record that the user has rated, record ad removal and read the GPS and network-location
 * switches. Every method looks up the default preferences from the Context it is given, so no
 * preference state is cached in the instance. The setters write with commit, and the two flag
 * setters can only set true, since no method here clears them.
 */
package jacky.justin.compassapplication;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * @Description:设置参数管理类
 */
public class PrefManager {

    private PrefManager() {
    }

    private static PrefManager prefManager;

    public static PrefManager getInstance() {
        if (prefManager == null) {
            synchronized (PrefManager.class) {
                // The second null check runs inside the lock, so a thread that waited on the lock
                // does not create another instance after the first thread has made one.
                if (prefManager == null) {
                    prefManager = new PrefManager();
                }
            }
        }
        return prefManager;
    }

    /**
     * 读取启动次数
     */
    public int getLaunchCountPreferences(Context context) {
        // When the key has never been written this returns 1, so a fresh install reads 1 before
        // any update.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("key_launch_count", 1);
    }

    /**
     * 更新启动次数
     */
    public void setLaunchCountPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The read uses the same default of 1 as the getter, so the first update stores 2, and a
        // later read returns 2.
        int launchCount = preferences.getInt("key_launch_count", 1);
        launchCount++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("key_launch_count", launchCount);
        // commit writes synchronously before returning, so a read made right after this call sees
        // the incremented count.
        editor.commit();
    }

    /**
     * 读取启动评论
     */
    public boolean getIsRatePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_isRate", false);
    }

    /**
     * 更新启动评论
     */
    public void setIsRatePreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_isRate", true);
        editor.commit();
    }

    /**
     * 读取去除广告 true为已去除广告
     */
    public boolean getAdsPreferences(Context context) {
        // Defaults to false, so ads count as present until setAdsPreferences has been called once.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("bloodpressurerecord_removead", false);
    }

    /**
     * 设置去除广告 true为已去除广告
     */
    public void setAdsPreferences(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("bloodpressurerecord_removead", true);
        editor.commit();
    }

    /**
     * 读取GPS开关 "1"为开启 "0"为关闭
     */
    public String getGpsSharedPreferences(Context context) {
        // The stored switch is a boolean that defaults to true, converted here to the strings "1"
        // or "0" for callers.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_switch_gps", true) ? "1" : "0";
    }

    /**
     * 读取网络定位开关 "1"为开启 "0"为关闭
     */
    public String getNetSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_switch_net", true) ? "1" : "0";
    }
}
