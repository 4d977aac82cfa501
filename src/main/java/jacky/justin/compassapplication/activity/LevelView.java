/*
 * Draws a bubble level: a grey crosshair through the centre, a blue marker cross moved by the
 * offsets, and the offset values in the bottom-right corner. onNewXyz scales the x and y readings
 * so that 45 units reaches the view's edge, clamps the result, and requests a redraw. The
 * background turns dark green while both offsets are under 6 pixels. The offsets depend on the
 * width and height set in onSizeChanged.
 */
package jacky.justin.compassapplication.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

public class LevelView extends View {


    private int width;
    private int height;

    private float xOffset = 0; // 水平偏移
    private float yOffset = 0; // 垂直偏移

    /**
     * Pixel tolerance that both offsets must stay under for the level to count as centred.
     */
    private static final float EPSILON = 6f; // 設定十字線中心的容差範圍
    private Paint crossPaint; // 十字線的畫筆
    private Paint markerPaint; // 標記的畫筆
    private Paint textPaint; // 文字的畫筆

    private float centerX; // X軸中心
    private float centerY; // Y軸中心

    public LevelView(Context context) {
        super(context);
        init();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final int mainColor = ContextCompat.getColor(getContext(), R.color.colorMain);

        // 初始化畫筆
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(Color.GRAY);
        crossPaint.setStrokeWidth(4);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 使用醒目的藍色
        markerPaint.setColor(Color.parseColor("#00BFFF"));
        markerPaint.setStrokeWidth(6);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(mainColor);
        textPaint.setTextSize(40);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w; // 設置寬度
        height = h; // 設置高度
        // The centre is kept as a float, so a 1080-pixel-wide view gives centerX 540.0.
        centerX = width / 2f; // 計算X軸中心
        centerY = height / 2f; // 計算Y軸中心
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 檢查是否在容差範圍內
        if (Math.abs(xOffset) < EPSILON && Math.abs(yOffset) < EPSILON) {
            canvas.drawColor(Color.rgb(0, 100, 0)); // 設置背景為深綠色
        }

        // 繪製十字線
        canvas.drawLine(0, centerY, width, centerY, crossPaint); // 水平線
        canvas.drawLine(centerX, 0, centerX, height, crossPaint); // 垂直線

        // 計算標記的位置
        float markerX = centerX + xOffset; // 水平標記位置
        float markerY = centerY + yOffset; // 垂直標記位置

        // 繪製中心標記 (一個十字架)
        canvas.drawLine(markerX - 60, markerY, markerX + 60, markerY, markerPaint); // 水平標記線
        canvas.drawLine(markerX, markerY - 60, markerX, markerY + 60, markerPaint); // 垂直標記線

        // 在右下角顯示當前的偏移值
        String text = String.format("X: %.1f  Y: %.1f", xOffset, yOffset);
        float textWidth = textPaint.measureText(text); // 計算文字寬度
        // Text is placed 20 pixels in from the right and bottom edges.
        canvas.drawText(text, width - textWidth - 20, height - 20, textPaint); // 繪製文字
    }

    // 更新方向
    public void onNewXyz(float x, float y, float z) {
        // 更新偏移值基於加速度計的 X 和 Y 值
        float maxOffsetX = width / 2f;
        float maxOffsetY = height / 2f;

        // 根據加速度計數據計算偏移
        xOffset = Math.max(-maxOffsetX, Math.min(maxOffsetX, x * (maxOffsetX / 45f)));
        // y is negated, so a positive y reading moves the marker up the screen.
        yOffset = Math.max(-maxOffsetY, Math.min(maxOffsetY, -y * (maxOffsetY / 45f))); // 注意 Y 軸的反向
        // invalidate must be called on the UI thread, which is why LevelActivity posts this call
        // through runOnUiThread.
        invalidate(); // 強制重畫以更新 UI
    }
}
