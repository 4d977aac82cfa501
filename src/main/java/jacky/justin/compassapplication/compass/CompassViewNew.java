/*
 * Draws a compass card: a fixed centre cross and top marker, tick marks every 2 degrees, degree
 * numbers every 30 degrees, and letters at 0, 90, 180 and 270, all turned by currentRotation.
 * onSizeChanged derives the ring radius and tick length from the view size and the label width.
 * onDraw places the turning parts from those values, and onChangeDegree animates currentRotation
 * toward a new heading the shorter way round, redrawing on every animation frame. onChangeDegree3
 * and onChangeDegree2 are other animators that write the same currentRotation field.
 */
package jacky.justin.compassapplication.compass;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

import java.util.HashMap;
import java.util.Map;

public class CompassViewNew extends View implements InterfaceCompassView {

    private Paint tickPaint, labelPaint, directionPaint, backgroundCirclePaint, crossPaint, crossTopPaint;
    private Paint orangePointerPaint;
    private int radius, centerX, centerY, lineLength;
    private float textWidth;
    /**
     * Card rotation in degrees, read by onDraw for both the ticks and the labels and written only
     * by the animator listeners. The listeners of onChangeDegree and onChangeDegree3 keep it in
     * [0, 360).
     */
    private float currentRotation = 0f; // 目前旋轉角度

    /**
     * Only the four cardinal angles have entries. onDraw looks up every 30-degree step and draws a
     * letter only where the lookup is non-null.
     */
    private Map<Integer, String> directionLabels = new HashMap<>();

    public CompassViewNew(Context context) {
        super(context);
        init();
    }

    public CompassViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Scales by the display metrics, so label size follows the density and the user's font scale.
     */
    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private void init() {
        // 取得 app 主題顏色    (tickPaint, labelPaint, directionPaint)
        int iColorCompass = ContextCompat.getColor(getContext(), R.color.colorMain);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 刻度線筆刷
        tickPaint.setColor(iColorCompass); // 設定刻度顏色
        tickPaint.setStrokeWidth(2);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 度數數字筆刷
        labelPaint.setColor(iColorCompass);
        labelPaint.setTextSize(spToPx(16)); // 轉換 sp 為像素
        labelPaint.setTextAlign(Paint.Align.CENTER);

        directionPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 方向字母筆刷
        directionPaint.setColor(iColorCompass);
        directionPaint.setTextSize(spToPx(16)); // 同上
        directionPaint.setTextAlign(Paint.Align.CENTER);

        backgroundCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 背景灰線筆刷
        backgroundCirclePaint.setColor(Color.DKGRAY);
        backgroundCirclePaint.setStyle(Paint.Style.STROKE);
        backgroundCirclePaint.setStrokeWidth(8); // 粗一點的灰圈

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 十字線筆刷
        crossPaint.setColor(Color.GRAY); // 雙十字線顏色 灰色
        crossPaint.setStrokeWidth(2);

        crossTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 十字線筆刷
        crossTopPaint.setColor(iColorCompass); // 頂部十字線顏色
        crossTopPaint.setStrokeWidth(5);

        // 橘色等腰三角形
        orangePointerPaint = new Paint();
        // 橘色
        orangePointerPaint.setColor(Color.argb(255, 255, 165, 0));
        orangePointerPaint.setStyle(Paint.Style.FILL);
        orangePointerPaint.setAntiAlias(true);

        // 外環環周圍短線長度
        lineLength = 20;

        loadDirectionLabels(); // 載入方位字母，取自字串資源
    }

    private void loadDirectionLabels() {
        directionLabels.put(0, getContext().getString(R.string.string_N));
        directionLabels.put(90, getContext().getString(R.string.string_E));
        directionLabels.put(180, getContext().getString(R.string.string_S));
        directionLabels.put(270, getContext().getString(R.string.string_W));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        int r = Math.min(centerX, centerY);
        lineLength = r / 8;
        // Measures "360", the longest number label, to reserve room around the ring, and subtracts
        // that width twice. Example: a half-size of 300 and a text width of 40 give a tick length
        // of 37 and a radius of 220.
        textWidth = directionPaint.measureText("360");
        radius = r - (int)textWidth - (int)textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre cross stops inside the letters: radius minus tick length minus 1.2 text
        // widths, so 220 - 37 - 48 = 135 px with the example values.
        float length = (radius - lineLength) - textWidth * 12 / 10f;

        // 在中心點畫十字架
        canvas.drawLine(centerX - length,
                centerY,
                centerX + length,
                centerY,
                crossPaint); // 一條線從左到右

        canvas.drawLine(centerX,
                centerY - length,
                centerX,
                centerY + length,
                crossPaint); // 一條線從上到下

        // 在上方畫十字
        canvas.drawLine(centerX,
                centerY - radius + lineLength,
                centerX,
                centerY - radius - lineLength,
                crossTopPaint); // 從上到下

        // 以下畫外圈的刻度和度數
        int startAngle = 0;

        // Saves the canvas so restore undoes the translate and the 180 rotations. The labels drawn
        // afterwards are placed with sin and cos on the unrotated canvas instead.
        canvas.save();
        canvas.translate(centerX, centerY); // 移到中心點
        // Turning by currentRotation and then by 2 degrees per tick puts tick i at i +
        // currentRotation clockwise from the top, the same angle the label loop computes.
        canvas.rotate(currentRotation); // 依目前角度旋轉整個畫布
        // The width of tickPaint is set in every branch, so each tick's width depends only on i,
        // whatever the previous frame left behind.
        for (int i = startAngle; i < 360; i += 2) { // 每2度畫一個刻度
            // 特殊刻度
            if (i == 0) {
                // 橘色實心三角形
                tickPaint.setStrokeWidth(5); // 刻度線較粗
                // Drawn before any per-tick rotation, so the triangle sits outside the ring at the
                // card's 0-degree mark and turns with it.
                drawOrangePointer(canvas, radius, orangePointerPaint);
            } else if (i % 90 == 0) { // 每90度刻度較粗
                tickPaint.setStrokeWidth(5); // 刻度線較粗
            } else if (i % 30 == 0) { // 每30度畫一個較粗的刻度
                tickPaint.setStrokeWidth(3); // 刻度線較粗
            } else
            {
                tickPaint.setStrokeWidth(1);
            }

            // Draws along the rotated canvas's upward axis, from the ring inward by lineLength.
            canvas.drawLine(0, -radius, 0, -radius + lineLength, tickPaint); // 畫刻度線

            canvas.rotate(2); // 每2度畫一個刻度
        }
        canvas.restore();

        // 繪製數字和方位字母
        Paint.FontMetrics fontMetrics = directionPaint.getFontMetrics();
        // ascent is negative, so half of -(ascent + descent) lowers the baseline enough to centre
        // a letter's glyph box vertically on labelY.
        float fontHeightOffset = -(fontMetrics.ascent + fontMetrics.descent) / 2f;

        for (int i = 0; i < 360; i += 30)  // 每30度 畫出數字
        {
            // sin for x and minus cos for y measure the angle clockwise from the top of the
            // screen, matching the canvas rotation used for the ticks.
            float angle = (float) Math.toRadians(i + currentRotation);
            // Numbers sit one text width outside the ring, and letters sit 0.6 text widths inside
            // the inner end of the ticks. With the example values these radii are 260 and 159.
            float textRadius = radius + textWidth * 10 / 10f;
            float labelRadius = radius - lineLength - textWidth * 6 / 10f;

            float x = centerX + textRadius * (float) Math.sin(angle);
            float y = centerY - textRadius * (float) Math.cos(angle);
            // Numbers are drawn on their baseline, without the vertical centring the letters get.
            canvas.drawText("" + i, x, y, labelPaint);

            float labelX = centerX + labelRadius * (float) Math.sin(angle);
            float labelY = centerY - labelRadius * (float) Math.cos(angle);
            String directionLabel = directionLabels.get(i);

            if (directionLabel != null) {
                canvas.drawText(directionLabel, labelX, labelY + fontHeightOffset, directionPaint);
            }
        }
    }

    private void drawOrangePointer(Canvas canvas, float radius, Paint paint) {
        // Works in the centre-origin, rotated coordinates set up in onDraw. The base lies 10 px
        // outside the ring and spans 20 px each side, and the tip is 30 px further out.
        float offset = 10f;

        float triangleHeight = 30f; // 三角形高度
        float triangleBase = 20f;   // 底邊長一半

        // 計算三角形底邊的位置，位於最外圈外側
        float tipY = -(radius + offset);

        // 繪製橘色的等腰三角形，尖端朝外
        Path path = new Path();
        path.moveTo(0f, tipY - triangleHeight); // 尖端朝外
        path.lineTo(-triangleBase, tipY);       // 左下角
        path.lineTo(triangleBase, tipY);        // 右下角
        path.close();


        canvas.drawPath(path, paint);
    }

    /**
     * 要解決指南針指到北方時，轉向問題
     * @param targetRotation
     */
    @Override
    public void onChangeDegree(float targetRotation) {
        Log.i("onChangeDegree", "targetRotation=" + targetRotation);

        // The new animation starts from the live angle, so cancelling one that is still running
        // continues from where it stopped, without a jump.
        float current = currentRotation;

        // 正規化方向角度到 0~360
        float normalizedTarget = ((targetRotation % 360) + 360) % 360;
        // Java % keeps the sign, so adding 360 and taking % again brings any value into [0, 360);
        // for example, -30 becomes 330.
        float normalizedCurrent = ((current % 360) + 360) % 360;

        // 計算順與逆時針的差值，選擇較小的那個
        float diff = normalizedTarget - normalizedCurrent;
        // Picks the shorter way round. Current 350 and target 10 give -340, which is corrected to
        // +20.
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }

        // newTarget can fall outside 0..360 (370 in the example). The listener wraps each frame
        // value back into range.
        float newTarget = current + diff;

        // 若已有動畫進行，先取消
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            // Cancelling first means only one animator started here writes currentRotation at a
            // time.
            rotationAnimator.cancel();
        }

        // 根據角度差決定動畫時長（有最小與最大限制）
        long duration = Math.max(100L, Math.min((long) (Math.abs(diff) * 2), 800L));

        // 建立平滑旋轉動畫
        rotationAnimator = ValueAnimator.ofFloat(currentRotation, newTarget);
        // The duration is 2 ms per degree of turn, limited to 100..800 ms. A 20-degree turn takes
        // 100 ms, and a 180-degree turn takes 360 ms.
        rotationAnimator.setDuration(duration);
        rotationAnimator.setInterpolator(new DecelerateInterpolator()); // 設定平滑曲線

        // 每次動畫更新時更新旋轉角並重新繪製
        rotationAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // Wrapping every frame keeps currentRotation bounded, so the next call's arithmetic
            // and onDraw see 0..360.
            currentRotation = ((value % 360) + 360) % 360;
            invalidate();
        });

        // 啟動動畫
        rotationAnimator.start();
    }

    // 成員變數：動畫器
    private ValueAnimator rotationAnimator;

    /**
     * Uses the same shorter-way calculation as onChangeDegree, with a fixed 200 ms duration. It
     * keeps no reference to the animator it starts, so a later call does not cancel it.
     */
    public void onChangeDegree3(float targetRotation) {
        // 正規化方向角度到 0~360
        float current = currentRotation;
        float normalizedTarget = ((targetRotation % 360) + 360) % 360;
        float normalizedCurrent = ((current % 360) + 360) % 360;

        // 計算順時針或逆時針的旋轉差
        float diff = normalizedTarget - normalizedCurrent;
        if (diff > 180) {
            diff -= 360;
        } else if (diff < -180) {
            diff += 360;
        }

        float newTarget = current + diff;

        ValueAnimator animator = ValueAnimator.ofFloat(current, newTarget);
        animator.setDuration(200); // 動畫時間
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // A negative remainder is lifted by 360 below so the stored angle lands in [0, 360).
            currentRotation = value % 360;
            if (currentRotation < 0) currentRotation += 360;
            invalidate();
        });

        animator.start();
    }

    public void onChangeDegree2(float targetRotation) {
        // 可設動畫時間、差值處理平滑旋轉
        ValueAnimator animator = ValueAnimator.ofFloat(currentRotation, targetRotation % 360);
        animator.setDuration(200); // 動畫時間（可調）
        animator.setInterpolator(new DecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            currentRotation = (float) animation.getAnimatedValue();
            invalidate();
        });

        animator.start();
    }
}
