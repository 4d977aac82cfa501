package unnamed;

import android.util.Log;

/**
 * The log helper of the older versions.
 */
public class fx {

    private static final String TAG = "fx";

    /**
     * Logs the method that called it, as a trace point.
     */
    public static void a() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].toString());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void aitd(String tag, String msg) {
        Log.i(tag, msg);
    }
}
