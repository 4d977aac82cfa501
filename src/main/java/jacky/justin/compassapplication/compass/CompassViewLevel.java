/*
 * Draws a translucent grey disc with a short cross through its middle, moved away from the centre
 * of a square view by the tilt angles given to onNewXyz, so it works as a bubble level. onMeasure
 * forces the view square, onSizeChanged sets the resting centre and the radius, and onNewXyz
 * stores the offsets that onDraw adds to that centre on the next redraw.
 */
package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CompassViewLevel extends View {

    private Paint cyclePaint;
    private Paint linePaint;

    private int radius;
    private int baseCenterX;
    private int baseCenterY;

    private float xOffset = 0f;
    private float yOffset = 0f;

    public CompassViewLevel(Context context) {
        super(context);
        init();
    }

    public CompassViewLevel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        cyclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 半透明灰色 四個參數 ARGB
        cyclePaint.setColor(Color.argb(100, 100, 100, 100));
        cyclePaint.setAntiAlias(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 灰色
        linePaint.setColor(Color.GRAY);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the smaller measured side so the view is square; for example, 600x900 becomes
        // 600x600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        baseCenterX = w / 2;
        baseCenterY = h / 2;
        // The radius is a fifth of the shorter half-side, so a 600 px view gives a centre of 300
        // and a radius of 60.
        radius = Math.min(baseCenterX, baseCenterY) / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = baseCenterX + xOffset;
        float cy = baseCenterY + yOffset;

        // 外圈灰圓
        canvas.drawCircle(cx, cy, radius, cyclePaint);

        // 十字線
        canvas.drawLine(cx - radius / 3f, cy, cx + radius / 3f, cy, linePaint); // 水平線
        // Each cross arm reaches a third of the radius from the disc centre, which is 20 px for a
        // radius of 60.
        canvas.drawLine(cx, cy - radius / 3f, cx, cy + radius / 3f, linePaint); // 垂直線
    }

    public void onNewXyz(float _xAngle, float _yAngle, float _zAngle) {
        Log.i("onNewXyz", "_xAngle=" +_xAngle+ " _yAngle=" + _yAngle);

        // 將角度轉換為畫面偏移
        xOffset =  _xAngle * 2; // X轉向 調整倍率
        // Each degree moves the disc 2 px. The y offset is negated, so a positive y angle moves
        // the disc up. Offsets are not limited, so an x angle of 100 gives 200 px.
        yOffset = -_yAngle * 2; // Y轉向 翻轉方向

        invalidate(); // 重新繪製
    }
}
