package jacky.justin.compassapplication.helper;

import android.util.Log;

/**
 * The log helper of the older versions.
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    /**
     * Logs the method that called it, as a trace point.
     */
    public static void trace() {
        // The frame index counts from the top of the trace, so calling trace through another
        // helper shifts the logged frame.
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].toString());
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
