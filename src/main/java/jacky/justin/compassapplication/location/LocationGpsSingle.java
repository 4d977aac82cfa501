/*
 * Registers a LocationManager listener for one provider and forwards fixes to a LocationHelper
 * callback. The caller sets the callback with toAddLocationHelper, starts updates with
 * initLocation and stops them with removeLocationUpdatesListener. The two inner listeners write
 * the shared latest location and call back into the helper. The active flags record which listener
 * was actually registered, so removal touches only those.
 */
package jacky.justin.compassapplication.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationGpsSingle {

    private static final String TAG = "LocationGpsSingle";
    /**
     * Receives both the cached last-known fix and live updates; it must be set before initLocation
     * whenever a cached fix exists, because that path calls it directly.
     */
    private LocationHelper mLocationHelper = null;
    private Context context = null;
    private LocationManager mLocationManager = null;
    private Location mLocation = null;
    /**
     * Set only after requestLocationUpdates succeeds, so a failed request never leads to a
     * removeUpdates call for that listener.
     */
    private boolean isGpsListenerActive = false;
    private boolean isNetListenerActive = false;
    private GpsLocationListener mGpsLocationListener = null;
    private NetLocationListener mNetLocationListener = null;

    /**
     * The listeners start null and are created only in initLocation, for the chosen provider.
     */
    public LocationGpsSingle(Context context, LocationManager locationService) {
        this.context = context;
        this.mLocationManager = locationService;
        this.mGpsLocationListener = null;
        this.mNetLocationListener = null;
    }

    public void toAddLocationHelper(LocationHelper locationHelper) {
        Log.i(TAG, "toAddLocationHelper(LocationHelper locationHelper)");
        mLocationHelper = locationHelper;
    }

    /**
     * turn on gps or net location service
     *
     * @param locationGpsIsTurnOn on flag for gsp (global position service)
     * @param locationNetIsTurnOn on flag for net (network)
     */
    public void initLocation(boolean locationGpsIsTurnOn, boolean locationNetIsTurnOn) {
        // GPS takes precedence: the network provider is only considered when the GPS flag is
        // false, so passing both flags true never starts network updates, even if the GPS provider
        // is disabled.
        if (locationGpsIsTurnOn) {
            Log.i(TAG, "mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)" + String.valueOf(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.i("LocationGps", "LocationManager.GPS_PROVIDER");
                // The cached fix, if any, goes to UpdateLastLocation, separate from live fixes
                // sent to UpdateLocation.
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (mLocation != null) {
                    mLocationHelper.UpdateLastLocation(mLocation);
                }
                mGpsLocationListener = new GpsLocationListener();
                try {
                    // Updates arrive no more often than every 2000 ms and only after moving at
                    // least 5 m. A missing location permission raises SecurityException, which is
                    // logged and leaves the active flag false.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, // 位置提供者
                            2000, // 更新的最小時間間隔 (毫秒)
                            5,// 位置刷新的最小距離
                            mGpsLocationListener);// 回呼LocationListener
                    isGpsListenerActive = true;
                } catch (SecurityException se) {
                    // for ActivityCompat#requestPermissions
                    Log.e("mLocationManager", "GPS_PROVIDER fail to request location update, ignore", se);
                } catch (IllegalArgumentException iae) {
                    Log.e("mLocationManager", "GPS_PROVIDER provider does not exist, " + iae.getMessage());
                }
            }
        } else if (locationNetIsTurnOn) {
            Log.i(TAG, "mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)" + String.valueOf(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.i("LocationGps", "LocationManager.NETWORK_PROVIDER");
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mLocation != null) {
                    mLocationHelper.UpdateLastLocation(mLocation);
                }
                mNetLocationListener = new NetLocationListener();
                try {
                    // The network listener uses tighter limits, 1000 ms and 1 m, with the same
                    // failure handling as the GPS branch.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, // 位置提供者
                            1000, // 更新的最小時間間隔 (毫秒)
                            1,// 位置刷新的最小距離
                            mNetLocationListener);// 回呼LocationListener
                    isNetListenerActive = true;
                } catch (SecurityException se) {
                    // for ActivityCompat#requestPermissions
                    Log.e("mLocationManager", "NETWORK_PROVIDER fail to request location update, ignore", se);
                } catch (IllegalArgumentException iae) {
                    Log.e("mLocationManager", "network provider does not exist, " + iae.getMessage());
                }
            }
        }
    }

    /**
     * remove location service
     */
    public void removeLocationUpdatesListener() {
        // Each listener is removed only if it was registered, and its flag is cleared so a second
        // call does nothing; any exception is logged and swallowed.
        try {
            if (isNetListenerActive && mNetLocationListener != null) {
                mLocationManager.removeUpdates(mNetLocationListener);
                isNetListenerActive = false;
            }
            if (isGpsListenerActive && mGpsLocationListener != null) {
                mLocationManager.removeUpdates(mGpsLocationListener);
                isGpsListenerActive = false;
            }
        } catch (Exception e) {
            Log.e("removeUpdates", "fail to remove location listners, ignore", e);
        }
    }

    private class GpsLocationListener implements LocationListener {
        private boolean isRemove = false;

        @Override
        public void onLocationChanged(Location location) {
            Log.i("GpsLocationListener", "onLocationChanged()" + location.getAltitude());

            // Each fix replaces the shared mLocation before being forwarded; the callback is
            // skipped when no helper has been set.
            mLocation = location;
            if (mLocationHelper != null) {
                mLocationHelper.UpdateLocation(location);
            }

            // 第一次收到 GPS 位置後，停止網路定位更新
            if (isRemove == false) {
                try {
                    if (isNetListenerActive && mNetLocationListener != null) {
                        mLocationManager.removeUpdates(mNetLocationListener);
                    }
                } catch (Exception e) {
                    Log.e("removeUpdates", "fail to remove location listners, ignore", e);
                }
                // Set even when removal throws, so a failed removal is not retried on later fixes.
                isRemove = true;
            }
        }

        /**
         * Provider callbacks are only logged or ignored; this class never calls UpdateStatus on
         * the helper.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("GpsLocationListener", "onProviderEnabled!" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("GpsLocationListener", "onProviderDisabled!" + provider);
        }
    }

    private class NetLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.i("NetLocationListener", "onLocationChanged!");
            // Network fixes are forwarded the same way as GPS fixes but never unregister any
            // listener.
            mLocation = location;
            if (mLocationHelper != null) {
                mLocationHelper.UpdateLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("NetLocationListener", "onProviderEnabled!" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("NetLocationListener", "onProviderDisabled!" + provider);
        }
    }
}
