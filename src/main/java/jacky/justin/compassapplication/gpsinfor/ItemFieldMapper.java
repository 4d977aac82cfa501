/*
 * Turns a GpsInformItem into the seven rows the GPS screen shows, always in the same order. Each
 * row has a fixed key, a label from string resources resolved through the given context, and the
 * item's value. The activity calls it for the initial list and for every refresh.
 */
package jacky.justin.compassapplication.gpsinfor;

import android.content.Context;

import jacky.justin.compassapplication.R;

import java.util.ArrayList;
import java.util.List;

public class ItemFieldMapper {
    public static List<ItemField> toFieldList(Context context, GpsInformItem location) {
        List<ItemField> list = new ArrayList<>();
        list.add(new ItemField("provider", context.getString(R.string.item_provider), location.getProvider()));
        list.add(new ItemField("location_time", context.getString(R.string.item_location_time), location.getLocation_time()));
        list.add(new ItemField("coordinates", context.getString(R.string.item_coordinates), String.valueOf(location.getCoordinates())));
        list.add(new ItemField("tolerance", context.getString(R.string.item_tolerance), String.valueOf(location.getTolerance())));
        list.add(new ItemField("address", context.getString(R.string.item_address), location.getAddress()));
        list.add(new ItemField("elevation", context.getString(R.string.item_elevation), location.getElevation()));
        list.add(new ItemField("speed", context.getString(R.string.item_speed), location.getSpeed()));
        return list;
    }
}
