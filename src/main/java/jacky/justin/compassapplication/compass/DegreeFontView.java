package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

public class DegreeFontView  extends View
        implements InterfaceCompassView
{
    String[] DEGREE;

    private int ID;
    private float X1, Y1;
    private String myString;
    private int nextDegree = 0;
    private int currentDegree = 0;

    // 度數文字區塊寬度
    private int DEGREE_WIDTH = 1;
    private int FONTSIZE = 1;
    private Paint paintText;
    private Rect myRect;
    MyPolygonLine myPolygonLineDegree;

    public DegreeFontView(Context context, int id, int degreeWidth, int fontSize, String[] degree, MyPolygonLine polygonLine)
    {
        super(context);

        int iColorCompass = ContextCompat.getColor(getContext(), R.color.colorMain);

        DEGREE_WIDTH = degreeWidth;
        FONTSIZE = fontSize;
        DEGREE = degree;
        myPolygonLineDegree = polygonLine;
        // 設置背景透明（ARGB: 透明）
        setBackgroundColor(Color.argb(0,0,0,0));

        ID = id;
        // id must be a valid index into degree, and polygonLine needs at least 360 points.
        myString = DEGREE[id];

        myRect = new Rect();

        paintText = new Paint();
        // 設定字型顏色
        paintText.setColor(iColorCompass);
        // 反鋸齒
        paintText.setAntiAlias(true);
        // 設定字型大小
        paintText.setTextSize(FONTSIZE);
        // 設定字型到矩形 Bounds
        paintText.getTextBounds(myString, 0, myString.length(), myRect);
        // 計算字型矩型的中心點 (X1, Y1) 可以根據可以根字型矩型的大小(height, width) 做調整
        X1 = (DEGREE_WIDTH - myRect.width()) / 2;
        Y1 = ((DEGREE_WIDTH - myRect.height()) / 2) + myRect.height();

        // Places the label at its heading-0 spot right away.
        onChangeDegree(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // 以度數文字區塊寬度作為正方形尺寸
        setMeasuredDimension(DEGREE_WIDTH, DEGREE_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // onDraw() 繪出座標系
        super.onDraw(canvas);

        canvas.drawText(myString, X1, Y1, paintText);
    }

    public Animation getAnimation(int currentDegree, int nextDegree)
    {
        // (1) Index of the current position on the circle, from the degree plus this label's offset (ID * 30)
        int currentArrayIndex = ((360 - (currentDegree % 360) % 360) + (ID * 30)) % 360;
        // (2) Index of the next position on the circle, from the degree plus this label's offset (ID * 30)
        int nextArrayIndex = ((360 - (nextDegree % 360) % 360) + (ID * 30)) % 360;
        // Establish TranslateAnimation object
        Animation ra = new TranslateAnimation(
                myPolygonLineDegree.x[currentArrayIndex] - DEGREE_WIDTH/2,   // FromXDelta
                myPolygonLineDegree.x[nextArrayIndex] - DEGREE_WIDTH/2,     // ToXDelta
                myPolygonLineDegree.y[currentArrayIndex] - DEGREE_WIDTH/2,   // FromYDelta
                myPolygonLineDegree.y[nextArrayIndex] - DEGREE_WIDTH/2);    // ToYDelta
        // Set duration
        ra.setDuration(210);
        // If set to true, the animation will apply the transformation on the screen to the last frame
        ra.setFillAfter(true);
        // Return the animation object
        return ra;
    }

    // 依角度移動度數文字的位置
    @Override
    public void onChangeDegree(float mDegree)
    {
        // 設置目標度數
        nextDegree = (int)mDegree;

        // 啟動移動動畫
        startAnimation(getAnimation(currentDegree, nextDegree));

        // 保存當前訊息
        currentDegree = nextDegree;
    }
}
