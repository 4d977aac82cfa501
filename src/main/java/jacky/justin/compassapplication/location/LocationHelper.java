package jacky.justin.compassapplication.location;

import android.location.Location;
import android.os.Bundle;

/**
 * Callback contract between the location sources and the screen showing position.
 */
public interface LocationHelper {
    /**
     * 將現在的位置更新資訊發送給監聽者
     * @param theLocation 更新位置資訊
     */
    void UpdateLocation(Location theLocation);

    /**
     * 更新最後一個位置資訊給位置監聽者
     * @param theLocation
     */
    void UpdateLastLocation(Location theLocation);

    /**
     * 更新定位服務狀態給位置監聽者
     * @param provider
     * @param status
     * @param extras
     */
    void UpdateStatus(String provider, int status, Bundle extras);
}
