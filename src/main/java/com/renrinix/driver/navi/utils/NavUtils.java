package com.renrinix.driver.navi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;

import java.util.Locale;

/**
 * Hands a driving route to the AMap navigation app by its route URI: from the driver's fix (or,
 * without one, from where the app finds itself) to the destination.
 */
public class NavUtils {

    public static void goNav(Activity activity, LatLng start, LatLng end) {
        if (end == null) {
            Toast.makeText(activity, "没有可导航的目的地", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(activity.getPackageName());
        if (start != null) {
            uri.append(String.format(Locale.US, "&slat=%f&slon=%f", start.latitude, start.longitude));
        }
        uri.append(String.format(Locale.US, "&dlat=%f&dlon=%f&dev=0&t=0", end.latitude, end.longitude));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        intent.setPackage("com.autonavi.minimap");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }
}
