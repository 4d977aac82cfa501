/*
 * Draws a fixed reticle and a level disc. The reticle is a vertical line from the top edge down to
 * radius r2, plus a vertical and a horizontal line through the centre. The disc is coloured,
 * carries a small cross, and is moved by the tilt angles passed to onNewXyz. The constructor
 * computes all geometry once from the given width and radii, and onMeasure fixes the view to a
 * width-by-width square. onNewXyz only recomputes the disc centre and then asks for a redraw.
 */
package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

public class CompassViewTop extends View
{
    // === 參數定義（可調整視覺風格） ===
    // 指南針整體直徑
    private int COMPASS_WIDTH = 1;
    private int COMPASS_R1 = 1;
    /**
     * This radius sets where the lines end, the disc size, and how far the disc moves per degree.
     */
    private int COMPASS_R2 = 1;
    // 指南針座標延伸線長度
    private int NEWS_WIDTH = 1;
    // 普通刻度線寬度
    private int LINE_WIDTH = 2;
    // =============================
    // 指南針平面指針
    // =============================
    private Paint paintLine;           // 一般刻度線
    private float startX1, startY1, stopX1, stopY1;// 指南針指針
    private float startX2, startY2, stopX2, stopY2;
    private float startX3, startY3, stopX3, stopY3;

    // =============================
    // 水平校正圓圈（隨 roll / pitch 移動）
    // =============================
    private Paint paintCycle;          // 圓圈樣式
    // 每度傾斜的移動距離
    private int MOVERANGE = 0;
    private int CYCLE_X1 = 0;          //圓心x座標
    private int CYCLE_Y1 = 0;          //圓心y座標
    private int CYCLE_R = 0;           //圓圈半徑
    private int CYCLE_R_LINE = 0;      //十字線半徑
    /**
     * 自訂指南針 View 建構子
     * @param context Android context
     * @param width   指南針整體直徑
     */
    public CompassViewTop(Context context, int width, int r, int r2, int newsWidth)
    {
        super(context);

        // 設定指南針顏色
        int iColorCompass = ContextCompat.getColor(getContext(), R.color.colorMain);
        int iColorCycle = ContextCompat.getColor(getContext(), R.color.colorSecond);

        COMPASS_R1 = r;
        COMPASS_R2 = r2;
        NEWS_WIDTH = newsWidth;

        // 設置背景透明（ARGB: 透明）
        setBackgroundColor(Color.argb(0,0,0,0));

        // 指南針總寬度
        COMPASS_WIDTH = width;
        // 計算圓心
        int centerX = COMPASS_WIDTH / 2;
        int centerY = COMPASS_WIDTH / 2;

        // Integer division truncates the centre, so an odd width puts it half a pixel left of and
        // above the true middle.
        startX1 = centerX;
        startY1 = 0;
        stopX1  = startX1;
        stopY1  = centerY - COMPASS_R2;

        startX2 = stopX1;
        startY2 = centerY + COMPASS_R2 - (NEWS_WIDTH * 2);
        stopX2  = startX2;
        stopY2  = centerY - COMPASS_R2 + (NEWS_WIDTH * 2);

        startX3 = centerY + COMPASS_R2 - (NEWS_WIDTH * 2);
        startY3 = stopX2;
        stopX3  = centerY - COMPASS_R2 + (NEWS_WIDTH * 2);
        stopY3  = startY3;

        // 普通刻度線設定
        paintLine = new Paint();
        paintLine.setColor(iColorCompass);
        paintLine.setAntiAlias(true);
        paintLine.setStrokeWidth(LINE_WIDTH);
        paintLine.setStyle(Paint.Style.FILL);

        // ===== 水平校正圓圈初始化 =====
        MOVERANGE = COMPASS_R2 / 60;
        CYCLE_X1 = centerX;
        CYCLE_Y1 = centerY;
        // The disc radius is a third of r2, and its cross arms are a quarter of that. With r2 =
        // 300, MOVERANGE is 5 px per degree, the disc radius is 100 and the arms are 25. If r2 is
        // below 60, MOVERANGE is 0 and the disc never moves.
        CYCLE_R = COMPASS_R2/3;
        CYCLE_R_LINE = CYCLE_R/4;

        paintCycle = new Paint();
        paintCycle.setColor(iColorCycle);
        paintCycle.setAntiAlias(true);
        paintCycle.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 以指南針總寬度作為正方形尺寸
        setMeasuredDimension(COMPASS_WIDTH, COMPASS_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // onDraw() 繪出座標系
        super.onDraw(canvas);

        // The disc is drawn first so its cross and the reticle lines paint over it.
        canvas.drawCircle(CYCLE_X1, CYCLE_Y1, CYCLE_R, paintCycle);
        canvas.drawLine(CYCLE_X1 - CYCLE_R_LINE,  CYCLE_Y1 , CYCLE_X1 + CYCLE_R_LINE,  CYCLE_Y1 , paintLine);
        canvas.drawLine(CYCLE_X1, CYCLE_Y1 - CYCLE_R_LINE,  CYCLE_X1, CYCLE_Y1 + CYCLE_R_LINE, paintLine);

        canvas.drawLine(startX1, startY1, stopX1, stopY1, paintLine);
        canvas.drawLine(startX2, startY2, stopX2, stopY2, paintLine);
        canvas.drawLine(startX3, startY3, stopX3, stopY3, paintLine);
    }

    public void onNewXyz(float _xAngle, float _yAngle, float _zAngle)
    {
        /* 限制傾斜角度範圍 -30 ~ 30 */
        if(_xAngle < -30) _xAngle = -30;
        else if(_xAngle > 30) _xAngle = 30;

        // Clamping to ±30 keeps the disc centre within 30 * MOVERANGE, at most half of r2, of the
        // middle.
        if(_yAngle < -30) _yAngle = -30;
        else if(_yAngle > 30) _yAngle = 30;

        // x tilt is subtracted and y tilt is added. With MOVERANGE 5, an x angle of 10 moves the
        // disc 50 px left and a y angle of 10 moves it 50 px down.
        CYCLE_X1 = (int) (COMPASS_WIDTH / 2 - _xAngle * MOVERANGE);
        CYCLE_Y1 = (int) (COMPASS_WIDTH / 2 + _yAngle * MOVERANGE);

        invalidate();
    }
}
