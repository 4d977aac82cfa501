package jacky.justin.compassapplication.compass;

/**
 * Activity 和互制對象 Compass View 或者 Compass Layout 的接口
 */
public interface InterfaceCompassView
{
    // 數據接口，Activity 將收到的返回值的角度變化數據分發給對象進行處理
    public void onChangeDegree(float _mDegree);
}
