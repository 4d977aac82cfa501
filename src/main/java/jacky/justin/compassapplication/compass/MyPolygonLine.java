/*
 * Computes num integer points evenly spaced on a circle of radius r centred at (Cx, Cy) and keeps
 * them in the parallel x and y arrays. The constructor sets the start at the top of the circle and
 * fills the rest through posOfPoint, which calls nextPoint for each step.
 */
package jacky.justin.compassapplication.compass;

import android.graphics.Point;

/**
 * view每个xy坐标
 */
public class MyPolygonLine {
    /**
     * view每个xy坐标
     */
    public int[] x;
    public int[] y;
    private int r;
    private int startx;
    private int starty;

    public MyPolygonLine(int num, int r, int Cx, int Cy) {
        x = new int[num];
        y = new int[num];
        this.r = r;
        this.startx = Cx;
        this.starty = Cy - r;
        posOfPoint(x.length);
    }

    /**
     * 每个坐标放入x y array; [((2*pi)/数量)*方向]
     * [0]为最上方的点
     *
     * @param num 数量
     */
    public void posOfPoint(int num) {
        // Index 0 must be written before the loop, because nextPoint measures every other point
        // from x[0] and y[0].
        x[0] = startx;
        y[0] = starty;
        Point temp = new Point();
        for (int i = 1; i < num; i++) {
            temp = nextPoint((Math.PI * 2 / num) * i);
            x[i] = temp.x;
            y[i] = temp.y;
        }
    }

    /**
     * 按逆時針方向回傳每一格座標
     *
     * @param rad i * (Math.PI * 2 / num)
     * @return point
     */
    public Point nextPoint(double rad) {
        Point point = new Point();
        point.x = (int) (x[0] - r * Math.sin(rad));
        // Since y[0] is Cy - r, this gives Cy - r*cos(rad), and x is Cx - r*sin(rad). For num 360
        // and i 90, the point is (Cx - r, Cy), the leftmost point. The int casts truncate toward
        // zero.
        point.y = (int) (y[0] + r - r * Math.cos(rad));
        return point;
    }
}
