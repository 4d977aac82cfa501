/*
 * Receives heading, tilt, accuracy and location callbacks, stores the latest values in one
 * CompassData, and forwards each change to the UI Handler as a Message. The what code picks the
 * kind: 0 heading (arg1 old, arg2 new), 1 accuracy, 3 tilt angles in a Bundle, and 11 location
 * with this controller as obj. The handler can then call getGpsName, getLatitudeLongitude and
 * getAltitude to build display text from the stored location. A preference value of "1" enables
 * the gps or network provider. Accuracy, tilt and location messages are sent from short-lived
 * threads, while heading messages go out directly.
 */
package jacky.justin.compassapplication.compass;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jacky.justin.compassapplication.PrefManager;
import jacky.justin.compassapplication.R;
import jacky.justin.compassapplication.compassassistant.CompassAssistant;
import jacky.justin.compassapplication.helper.LogHelper;
import jacky.justin.compassapplication.location.LocationHelper;

/**
 * 取得位置報告的控制類 建立各種訊息的實體類 尚未建立序列化和反序列化ParcelableData
 * */
public class CompassController implements LocationHelper, CompassAssistant.CompassAssistantListener {

    private static String TAG = "CompassController";

    private Context context;
    /**
     * Receives every Message this controller sends; it is the only path from callbacks to the
     * display.
     */
    private Handler mHandler;
    private CompassData compassData;

    private boolean isSupportsAltitude = true;
    private boolean isSupportsSpeed = true;
    /**
     * "1" means the provider is enabled; filled from preferences in the constructor and used by
     * getLatitudeLongitude and getAltitude.
     */
    private String sp_gps = "1";
    private String sp_net = "1";

    public CompassController(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        compassData = new CompassData();

        sp_gps = PrefManager.getGpsSharedPreferences(context);
        sp_net = PrefManager.getNetSharedPreferences(context);
    }

    public String getSp_gps() {
        return sp_gps;
    }

    public void setSp_gps(String sp_gps) {
        this.sp_gps = sp_gps;
    }

    public String getSp_net() {
        return sp_net;
    }

    public void setSp_net(String sp_net) {
        this.sp_net = sp_net;
    }


    public CompassData getCompassData() {
        return compassData;
    }

    public boolean isSupportsAltitude() {
        return isSupportsAltitude;
    }

    public void setSupportsAltitude(boolean supportsAltitude) {
        isSupportsAltitude = supportsAltitude;
    }

    public boolean isSupportsSpeed() {
        return isSupportsSpeed;
    }

    public void setSupportsSpeed(boolean supportsSpeed) {
        isSupportsSpeed = supportsSpeed;
    }

    /**
     * Builds the provider label from the stored location. A location whose provider contains "gps"
     * shows that name, prefixed by the item_last text when the location came from
     * UpdateLastLocation. For example, a last gps fix gives "<last> gps / <search> gps". A network
     * location is accepted in gps mode only if network is also enabled. With no location, it shows
     * the search string plus the enabled provider. Preferences are reread here rather than taken
     * from the fields.
     */
    public String getGpsName() {
        String sp_gps = PrefManager.getGpsSharedPreferences(context);
        String sp_net = PrefManager.getNetSharedPreferences(context);
        Location location = compassData.getLocation();
        String gpsName_temp = compassData.getSearchString();//gps
        String last_temp = compassData.getLastString();
        LogHelper.d(TAG,"getGpsName() sp_gps " + sp_gps);
        LogHelper.d(TAG,"getGpsName() sp_net " + sp_net);
        StringBuilder sb = new StringBuilder("");
        if(sp_gps.equals("1")){
            if(location == null){
                sb.append(gpsName_temp).append(" gps");
            } else {
                String name_temp = location.getProvider();
                if(name_temp.indexOf("gps")>-1){
                    if(last_temp=="") {
                        //顯示gps位置提供者策略
                        sb.append(name_temp);
                    } else {
                        //顯示gps上次位置提供者策略 + 本次gps位置提供者策略
                        sb.append(last_temp).append(" ").append(name_temp).append(" / ")
                                .append( gpsName_temp ).append( " gps" );
                    }
                }else if(sp_net.equals("1") && (name_temp.indexOf("network")>-1)){
                    if(last_temp=="") {
                        //顯示net位置提供者策略 + gps位置提供者策略
                        sb.append(name_temp).append(" / ")
                                .append( gpsName_temp ).append( " gps" );
                    } else {
                        //顯示gps上次位置提供者策略 + 本次net位置提供者策略  + gps位置提供者策略
                        sb.append(last_temp).append(" ").append(name_temp).append(" / ")
                                .append( gpsName_temp ).append( " gps" );
                    }
                }else{
                    sb.append(gpsName_temp).append(" gps");
                }
            }
        }
        else if(sp_net.equals("1")){
            if(location == null){
                sb.append(gpsName_temp).append( " network");
            } else {
                String name_temp = location.getProvider();
                if(name_temp.indexOf("network")>-1) {
                    if(last_temp=="") {
                        //顯示net位置提供者策略
                        sb.append(name_temp);
                    } else {
                        //顯示net上次位置提供者策略 + 本次net位置提供者策略
                        sb.append(last_temp).append(" ").append(name_temp).append(" / ")
                                .append( gpsName_temp ).append( " network" );
                    }
                }else{
                        sb.append(gpsName_temp).append( " network");
                }
            }

        }
        else{
            // Both providers disabled gives an empty label.
            sb.append( "" );
        }
        LogHelper.d(TAG," sb.toString()" + sb.toString());
        return sb.toString();
    }

    public String getLatitudeLongitude() {
        Location location = compassData.getLocation();

        StringBuilder sb = new StringBuilder( "" );
        // Empty text unless a location exists and at least one provider is enabled.
        if(location!=null && (sp_gps.equals("1") || sp_net.equals("1"))){
            if(location!=null){
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String a_latitude = context.getResources().getString(R.string.string_latitude_a);
                String b_latitude = context.getResources().getString(R.string.string_latitude_b);
                String a_longitude = context.getResources().getString(R.string.string_longitude_a);
                String b_longitude = context.getResources().getString(R.string.string_longitude_b);
                // The a or b prefix picks the hemisphere, and the sign is removed before
                // formatting. Exactly 0 takes the b branch, so 0.0 latitude prints as b_latitude
                // 0°0′0″.
                if(latitude>0){
                    sb.append(a_latitude).append(" ").append(dblToLocation(latitude));
                }
                else{
                    sb.append(b_latitude).append(" ").append(dblToLocation(latitude*(-1)));
                }
                sb.append(" ");
                if(longitude>0){
                    sb.append(a_longitude).append(" ").append(dblToLocation(longitude));
                }
                else{
                    sb.append(b_longitude).append(" ").append(dblToLocation(longitude*(-1)));
                }
            }
        }
        LogHelper.d(TAG,"sp_gps>"+sp_gps);
        LogHelper.d(TAG,"sp_net>"+sp_net);
        LogHelper.d(TAG,"sb.toString()>" + sb.toString());

        return sb.toString();
    }

    public String getAltitude() {
        Location location = compassData.getLocation();
        if(location!=null){
            LogHelper.d(TAG,"getAltitude() "+ String.valueOf( location.getAltitude()));
        }

        StringBuilder sb = new StringBuilder( "" );
        // Altitude is shown only when the last location reported altitude support, gps is enabled
        // and the fix came from a gps provider. In every other case the text is empty.
        if(location!=null && isSupportsAltitude()){
            String name_temp = location.getProvider();

            if(sp_gps.equals("1")){
                if(name_temp.indexOf("gps")>-1){
                    double altitude = location.getAltitude();
                    String str_altitude = context.getResources().getString( R.string.item_elevation );
                    String str_meter = context.getResources().getString( R.string.item_meter );
                    // The cast truncates, so 123.9 m prints as 123.
                    sb.append(str_altitude).append("  ").append(String.valueOf((int) altitude)).append(" ").append(str_meter);
                }
            }
        }

        return sb.toString();
    }

    /**
     * 將十進位角度轉為 度°分′秒″ 字串
     */
    public static String dblToLocation(double temp) {
        // 度
        int degree = (int) temp;
        String string_temp = String.valueOf( degree );
        // 分
        int second = (int) ((temp - degree) * 60);
        string_temp = string_temp + "°" + String.valueOf( second );
        // 秒
        int third = (int) (((temp - degree) * 60 - second) * 60);
        string_temp = string_temp + "′" + String.valueOf( third ) + "″";
        return string_temp;
    }


    //用handler作为线程之间的通信

    /**
     * will be called when there is good and better and exact value, not crazy flip flopping values all the time
     *
     * @param mSmoothedDegreesToNorth
     */
    @Override
    public void onNewSmoothedDegreesToNorth(float mSmoothedDegreesToNorth) {
        // The heading is truncated to whole degrees, so changes under one degree are ignored.
        final int nextDegree_temp = (int) mSmoothedDegreesToNorth;
        final int currentDegree_temp = compassData.getCurrentDegree();

        int diff = 0;
        if(currentDegree_temp != nextDegree_temp){
            // CompassData keeps a three-slot history of headings, oldest first, shifted only when
            // the whole degree changes.
            int degree[] = compassData.getmDegree();
            degree[0] = degree[1];
            degree[1] = degree[2];

            degree[2] = nextDegree_temp;
            // The result equals oldest minus newest. For example, history [10,12,15] with 20
            // arriving becomes [12,15,20], and diff = 12-15 + 15-20 = -8. If the oldest and newest
            // match, diff is 0, no message is sent and currentDegree is left unchanged.
            diff = degree[0] - degree[1] + (degree[1] -degree[2]);

            compassData.setmDegree(degree);
        }
        if(diff!=0){
            // Sent from the sensor callback itself, so the handler receives headings in order.
            Message msg = new Message();
            msg.arg1 = currentDegree_temp;//old value
            msg.arg2 = nextDegree_temp;//next value
            msg.what = 0;
            mHandler.sendMessage(msg);
            compassData.setCurrentDegree(nextDegree_temp);
        }
    }

    /**
     * 精確度改變時通知handler (what = 1)
     *
     * @param accuracy Symbolic constant from
     *                 {@link android.hardware.SensorManager SensorManager}.
     */
    @Override
    public void onAccuracyChange(final int accuracy) {
        // Only a change of accuracy is forwarded, so repeated identical reports send nothing.
        if(compassData.getAccuracy()!=accuracy){
            compassData.setAccuracy(accuracy);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.arg1 = accuracy;//accuracy value
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * x、y 角度取到小數點後兩位，兩者皆改變時才通知handler (what = 3)
     */
    @Override
    public void onNewXyz(float x, float y, float z) {
        float xAngle = compassData.getxAngle();
        float yAngle = compassData.getyAngle();
        // Truncates toward zero to two decimals. For example, 1.2345 becomes 1.23 and -1.239
        // becomes -1.23.
        final float xAngle_temp = ((int) (x*100)) / 100f;
        final float yAngle_temp = ((int) (y*100)) / 100f;
        boolean isDiffXAngle = xAngle != xAngle_temp;
        boolean isDiffYAngle = yAngle != yAngle_temp;
        // Both angles must change; a change on one axis alone is neither stored nor sent.
        if(isDiffXAngle &isDiffYAngle){
            try {
                compassData.setxAngle(xAngle_temp);
                compassData.setyAngle(yAngle_temp);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg      = new Message();
                        Bundle  data = new Bundle();
                        data.putFloat("xAngle",xAngle_temp);
                        data.putFloat("yAngle",yAngle_temp);
                        msg.setData(data);
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            } catch (Exception e) {
                LogHelper.i(TAG, e.toString());
            }
        }
    }

    /**
     * 取得新位置，更新是否支援高度與速度，並通知handler (what = 11)
     */
    @Override
    public void UpdateLocation(Location location) {
        // Clears the "last" marker so getGpsName shows this as a current fix. The location must be
        // non-null because its extras are read next.
        compassData.setLastString("");
        compassData.setLocation(location);
        Bundle bundle = location.getExtras();
        // Support flags default to false when the extras or their keys are missing.
        boolean isSupportsAltitude_temp = false;
        boolean isSupportsSpeed_temp = false;
        if (bundle != null) {
            if (bundle.containsKey("isSupportsAltitude")) {
                isSupportsAltitude_temp = bundle.getBoolean("isSupportsAltitude", false);
            }
            if (bundle.containsKey("isSupportsSpeed")) {
                isSupportsSpeed_temp = bundle.getBoolean("isSupportsSpeed", false);
            }
        }
        setSupportsAltitude(isSupportsAltitude_temp);
        setSupportsSpeed(isSupportsSpeed_temp);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Passing the controller lets the handler call its formatting getters for the new
                // location.
                msg.obj = CompassController.this;
                msg.what = 11;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 取得上次的位置，標記為上次位置後同 UpdateLocation 通知handler (what = 11)
     */
    @Override
    public void UpdateLastLocation(Location location) {
        // Marks the location as a previous fix; getGpsName then prefixes this text. Everything
        // after matches UpdateLocation.
        compassData.setLastString(context.getResources().getString(R.string.item_last));//last get
        compassData.setLocation(location);
        Bundle bundle = location.getExtras();
        boolean isSupportsAltitude_temp = false;
        boolean isSupportsSpeed_temp = false;
        if (bundle != null) {
            if (bundle.containsKey("isSupportsAltitude")) {
                isSupportsAltitude_temp = bundle.getBoolean("isSupportsAltitude", false);
            }
            if (bundle.containsKey("isSupportsSpeed")) {
                isSupportsSpeed_temp = bundle.getBoolean("isSupportsSpeed", false);
            }
        }
        setSupportsAltitude(isSupportsAltitude_temp);
        setSupportsSpeed(isSupportsSpeed_temp);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = CompassController.this;
                msg.what = 11;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public void UpdateStatus(String provider, int status, Bundle extras) {
        //extras 逻辑未写
    }

    @Override
    public void onCompassStarted() {
    }

    @Override
    public void onCompassStopped() {
    }

    @Override
    public void onNewDegreesToNorth(float mDegreesToNorth) {
    }

}
