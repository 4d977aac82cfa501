package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

public class CompassView extends View
    implements InterfaceCompassView
{
    // === 參數定義（可調整視覺風格） ===
    private int COMPASS_WIDTH = 1;     // 指南針整體直徑
    private int LINE_WIDTH = 2;        // 普通刻度線寬度
    private int nextDegree = 0;        // 目前動畫目標角度
    private int currentDegree = 0;     // 指南針當前旋轉角度

    // === 畫筆設定 ===
    private Paint paintLine;           // 每2度細刻度線（實線）
    private Paint paintLineFat;        // 每30度主要刻度線（較粗）
    MyPolygonLine myPolygonLineA1;
    MyPolygonLine myPolygonLineA2;

    // === 指北指南針資料結構與外觀 ===
    private Paint paintPath;

    // === 指北針 箭頭路徑 ===
    private Path path;

    /**
     * 自訂指南針 View 建構子
     * @param context Android context
     * @param width   指南針整體寬度（像素）
     * @param r1      外側圓環半徑
     * @param r2      中間刻度圓半徑
     * @param np      指北針箭頭大小（像素）
     */
    public CompassView(Context context, int width, int r1, int r2, int np)
    {
        super(context);

        int iColorCompass = ContextCompat.getColor(getContext(), R.color.colorMain);

        paintLine = new Paint();
        // 設定顏色
        paintLine.setColor(iColorCompass);
        // 反鋸齒
        paintLine.setAntiAlias(true);
        // 設定線條寬度
        paintLine.setStrokeWidth(LINE_WIDTH);
        // 設定為實心模式
        paintLine.setStyle(Paint.Style.FILL); // 繪製時為實心效果

        paintLineFat = new Paint();
        paintLineFat.setColor(iColorCompass);
        paintLineFat.setAntiAlias(true);
        paintLineFat.setStrokeWidth(LINE_WIDTH * 3);
        paintLineFat.setStyle(Paint.Style.FILL);

        paintPath = new Paint();
        // 設定顏色(ARGB)
        paintPath.setColor(Color.argb(255, 255, 150, 0));
        // 反鋸齒
        paintPath.setAntiAlias(true);
        // 設定線條寬度
        paintPath.setStrokeWidth(LINE_WIDTH);
        // 設定為實心模式
        paintPath.setStyle(Paint.Style.FILL);

        // 指南針總寬度
        COMPASS_WIDTH = width;
        // 取得圓心座標 取數值並忽略小數字
        int centerX = COMPASS_WIDTH / 2;
        int centerY = COMPASS_WIDTH / 2;
        // 建立圓心0度 交叉線的資料結構
        myPolygonLineA1 = new MyPolygonLine(360, r1, centerX, centerY);
        myPolygonLineA2 = new MyPolygonLine(360, r2, centerX, centerY);

        // ---------------------------
        // 路徑繪製
        // ---------------------------
        path = new Path();
        // 起點(北)
        path.moveTo(this.myPolygonLineA1.x[0], this.myPolygonLineA1.y[0] - np);
        // 東側點
        path.lineTo(this.myPolygonLineA1.x[3], this.myPolygonLineA1.y[3] - np / 3);
        // 西側點
        path.lineTo(this.myPolygonLineA1.x[357], this.myPolygonLineA1.y[357] - np / 3);
        path.close(); // 封閉三角形
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 以指南針總寬度作為正方形尺寸
        setMeasuredDimension(COMPASS_WIDTH, COMPASS_WIDTH);
    }

    /**
     * Called when the view should render its content.
     *
     * @param canvas
     *            the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // onDraw() 繪出座標系
        super.onDraw(canvas);

        // Index 0 and every multiple of 30 get the thick paint; other even indices get the thin
        // one; odd indices draw nothing.
        for (int i = 0; i < 360; i ++)
        {
            /* 繪製粗線 30.0f 度 */
            if ((i % 30) == 0)
            {
                canvas.drawLine(this.myPolygonLineA1.x[i], this.myPolygonLineA1.y[i], this.myPolygonLineA2.x[i], this.myPolygonLineA2.y[i], this.paintLineFat);
            }
            /* 繪製細線 2.0f 度 */
            else if ((i % 2) == 0)
            {
                canvas.drawLine(this.myPolygonLineA1.x[i], this.myPolygonLineA1.y[i], this.myPolygonLineA2.x[i], this.myPolygonLineA2.y[i], this.paintLine);
            }
        }

        canvas.drawPath(path, paintPath);
    }


    /**
     * 使用 rotation 直接旋轉 View
     * @param _azimuth
     */
    public void onChangeDegree1(float _azimuth)
    {
        currentDegree = (int)_azimuth;
        Log.i("degree=", " currentDegree=" + currentDegree);
        // Sets rotation immediately with no animation, so crossing north spins the long way round.
        this.setRotation(currentDegree);
    }

    /**
     * 使用 RotateAnimation 執行正常的圖片旋轉
     * 這個方法會動態的旋轉改變角度路徑
     * currentDegree 隨 nextDegree 每次都有不同值
     * @param _azimuth
     */
    @Override
    public void onChangeDegree(float _azimuth)
    {
        // 處理角度範圍 (-180 ~ 180)
        float diff = angleDiff(currentDegree, (_azimuth + 360.0f) % 360.0f);
        // 更新目標角度
        float nextDegree = currentDegree + diff;

        /* 動態更新目標角度 */
        RotateAnimation ra = new RotateAnimation(
                currentDegree,  // From degrees
                nextDegree,     // To degrees
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 設置動畫執行時間
        ra.setDuration(210);
        // If set to true, the animation will apply the transformation on the screen to the last frame
        ra.setFillAfter(true);
        // 開始執行動畫
        startAnimation(ra);

        /* 更新當前角度 */
        currentDegree = (int)nextDegree;
    }

    /**
     * 計算度數差 (-180 ~ 180)
     * @param current
     * @param target
     * @return
     */
    private float angleDiff(float current, float target) {
        // The double modulo keeps the result in -180..180 however far current has turned, since
        // Java % keeps the sign. Example: current 350, target 10 gives 20, so it turns 20 degrees
        // instead of -340.
        float diff = ((target - current + 180.0f) % 360.0f + 360.0f) % 360.0f - 180.0f;
        return diff;
    }
}
