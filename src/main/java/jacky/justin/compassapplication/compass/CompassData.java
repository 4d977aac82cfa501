package jacky.justin.compassapplication.compass;

/**
 * Plain mutable holder shared between sensor handling and the views; every field starts at zero or
 * an empty string.
 */
public class CompassData {
    // X、Y 軸傾斜角度
    public float xAngle = 0;
    public float yAngle = 0;

    public int nextDegree = 0;
    public int currentDegree = 0;

    // 方位角精確度
    // Compass view 目前沒有使用此數據
    public int accuracy = 0;

    // 當前方位角變化度數
    public int degrees = 0;
    /**
     * The last three whole headings, oldest first.
     */
    public int[] mDegree = new int[3];

    // GPS data
    public String provider = "";
    public String degreeStr = "";
    public String coordinates = "";
    public String elevation = "";
}
