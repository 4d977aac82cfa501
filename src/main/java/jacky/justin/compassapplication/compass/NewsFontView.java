/*
 * Draws one label, NEWS[ID], in a fixed square view and slides it around the circle of points in a
 * MyPolygonLine. Each onChangeDegree call builds a translate animation from the previous degree to
 * the new one and then keeps the new degree as the start of the next move. The indexes used range
 * from 0 to 359, so the polygon needs at least 360 points.
 */
package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import jacky.justin.compassapplication.R;

/**
 * 方位指示
 */
public class NewsFontView extends View implements InterfaceCompassView {
    private float X1, Y1;
    private String myString;
    private Paint paintText;
    private Rect myRect;

    private int nextDegree = 0;
    private int currentDegree = 0;
    private int ID;
    private int NEWS_WIDTH = 1;
    private int FONTSIZE = 1;

    String NEWS[];
    MyPolygonLine myPolygonLineNews;

    /**
     * 方位指示Compass
     *
     * @param context          display
     * @param ID               index in NEWS
     * @param NEWS_WIDTH       width
     * @param FONTSIZE         textSize
     * @param NEWS             str
     * @param myPolygonLineNEW positions
     */
    public NewsFontView(Context context, int ID, int NEWS_WIDTH, int FONTSIZE, String[] NEWS, MyPolygonLine myPolygonLineNEW) {
        super(context);

        final int color = ContextCompat.getColor(getContext(), R.color.colorMain);
        this.NEWS_WIDTH = NEWS_WIDTH;
        this.FONTSIZE = FONTSIZE;
        this.NEWS = NEWS;
        this.myPolygonLineNews = myPolygonLineNEW;
        this.ID = ID;
        myString = NEWS[ID];
        myRect = new Rect();
        paintText = new Paint();
        paintText.setColor(color);
        paintText.setAntiAlias(true);
        paintText.setTextSize(FONTSIZE);
        paintText.getTextBounds(myString, 0, myString.length(), myRect);
        X1 = (NEWS_WIDTH - myRect.width()) / 2;
        // Centres the text in the square, with Y1 as its baseline. For example, a width of 60 and
        // a text height of 20 put the baseline at 20 + 20 = 40.
        Y1 = myRect.height() + (NEWS_WIDTH - myRect.height()) / 2;
        // Animates from 0 to 0, so the label is moved to its resting point at once.
        onChangeDegree(0f);
    }

    /**
     * 依傳入之值轉換每個指針的動畫Animation
     * @param cdegree 目前角度
     * @param ndegree 下一個角度
     * @return 平移動畫
     */
    public Animation getAnimation(int cdegree, int ndegree) {
        //北視角回復為順時針方向
        int currentDegre = (360 - cdegree % 360) % 360; //反向
        // Flips the sign of the degree into the range 0 to 359. An input of 30 gives 330, and an
        // input of -30 gives 30, because Java's % keeps the sign.
        int nextDegre = (360 - ndegree % 360) % 360; //反向
        int currentDegreereal = (currentDegre + ID * 90) % 360; //0 90 180 270
        // Each label sits ID*90 points further along the circle. With 360 points, ID 1 at degree 0
        // uses index 90, the leftmost point.
        int nextDegreereal = (nextDegre + ID * 90) % 360; //0 90 180 270
        // Subtracting half the width offsets the centre of the square, rather than its top-left
        // corner, onto the point.
        int half_left = NEWS_WIDTH / 2;
        Animation an = new TranslateAnimation(
                myPolygonLineNews.x[currentDegreereal] - half_left,
                myPolygonLineNews.x[nextDegreereal] - half_left,
                myPolygonLineNews.y[currentDegreereal] - half_left,
                myPolygonLineNews.y[nextDegreereal] - half_left
        );
        an.setDuration(210);
        // Keeps the view at its end position after the 210 ms move. Without this it would snap
        // back between updates.
        an.setFillAfter(true);
        return an;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and always measures as a NEWS_WIDTH square.
        setMeasuredDimension(NEWS_WIDTH, NEWS_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(myString, X1, Y1, paintText);
    }

    //interface
    @Override
    public void onChangeDegree(float degree) {
        nextDegree = (int) degree;
        startAnimation(getAnimation(currentDegree, nextDegree)); //動畫
        // Stored so the next animation starts where this one ends.
        currentDegree = nextDegree;
    }
}
