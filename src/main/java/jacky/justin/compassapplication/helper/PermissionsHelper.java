package jacky.justin.compassapplication.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks shared by the screens that use the location.
 */
public class PermissionsHelper {

    /**
     * True when the fine location permission, the one the screens request, has been granted.
     */
    public static boolean hasLocationPermission(Context context) {
        // A grant of coarse location alone returns false here.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
