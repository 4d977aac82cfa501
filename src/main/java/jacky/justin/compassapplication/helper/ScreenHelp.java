/*
 * Measures the current window in pixels and derives a text size from it. Width and height each ask
 * the WindowManager for metrics, using WindowMetrics on Android 11 (API 30) and above and the
 * default display's DisplayMetrics below that, and return 0 when no WindowManager is available.
 * The text-size method calls the width method, grows a Paint text size until a fixed sample string
 * nearly spans the screen, then scales and clamps the result.
 */
package jacky.justin.compassapplication.helper;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * 螢幕尺寸處理類別
 */
public class ScreenHelp {

    /**
     * 取得螢幕實體解析度 screen physical resolution
     *
     * @param context 上下文
     * @return 螢幕實體解析度
     */
    public static int toGetScreenWidthPx(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager) {
            return 0;
        }

        int theWidth = 0;

        // On R and above the metrics bounds include system bars, unlike the height method which
        // subtracts them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            theWidth = windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            theWidth = outMetrics.widthPixels;
        }
        return theWidth;
    }

    /**
     * 取得螢幕實體解析度 screen physical resolution
     *
     * @param context 上下文
     * @return 螢幕實體解析度
     */
    public static int toGetScreenHeightPx(final Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null==windowManager){
            return 0;
        }

        int theHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            // 計算系統列 (上下) 佔用的高度，再從總高度扣除
            int usableHeight = windowInsets.getInsets(WindowInsets.Type.systemBars()).top + windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom;
            // Example: a 2400 px tall window with a 100 px status bar and a 48 px navigation bar
            // gives 2400 - 148 = 2252 px. Below API 30 no insets are subtracted.
            theHeight = windowMetrics.getBounds().height() - usableHeight;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            theHeight = outMetrics.heightPixels;
        }
        return theHeight;
    }

    /**
     * 計算並返回一個適合螢幕寬度的文字大小（以像素為單位）。
     * 使用一個虛擬的測試字串來測量，確保文字長度在螢幕寬度內。
     *演算法是根據手機螢幕寬度測量得到最適合的文字大小。
     *
     * @param context 上下文環境，用於獲取螢幕寬度。
     * @return 適合螢幕寬度的文字大小（像素），若計算失敗或傳入的 context 為 null，則返回一個預設值。
     */
    public static int toGetTextSizeForWidth(final Context context) {
        if (null == context) {
            return 16;
        }
        // A width of 0 from a missing WindowManager reaches the default of 16 below.
        int screenWidth = toGetScreenWidthPx(context);
        // 如果螢幕寬度無效，返回預設值
        if (screenWidth <= 0) {
            return 16;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int calculatedTextSizePx = 10; // 從一個很小的值開始測試

        float textWidth = 0;
        // 尋找符合螢幕寬度的最大文字大小
        while (textWidth < (screenWidth * 0.9f) && calculatedTextSizePx < 1000) {
            // The loop stops at the first size whose measured width reaches 90% of the screen, or
            // at size 1000; the increment runs after measuring, so the counter ends one above the
            // size that fit.
            paint.setTextSize(calculatedTextSizePx);
            String sampleText = "A北經49°30'00°ABC西經122°30'00°A";
            textWidth = paint.measureText(sampleText);
            calculatedTextSizePx++;
        }

        // 應用一個縮放因子以確保標籤不會完全填滿螢幕
        // 可根據需求調整 TEXT_WIDTH_FACTOR (0.0f 到 1.0f)
        final float TEXT_WIDTH_FACTOR = 0.95f;
        // Example: if the width first reaches 90% at size 40, the counter is 41, and 41 × 0.95 =
        // 38.95 truncates to 38.
        calculatedTextSizePx = (int) (calculatedTextSizePx * TEXT_WIDTH_FACTOR);

        // The result is then clamped to the range 8 to 300 px.
        if (calculatedTextSizePx < 8) { // 文字大小不能太小
            return  8;
        }
        if (calculatedTextSizePx > 300) { // 極端情況限制
            return  300;
        }
        return calculatedTextSizePx;
    }
}
