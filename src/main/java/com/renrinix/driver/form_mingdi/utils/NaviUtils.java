package com.renrinix.driver.form_mingdi.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dralalia.xldutils.utils.Toast;

public class NaviUtils {

    /** Hands the place (its name and point) to a navigation app installed on the phone. */
    public static void gotoOtherNavi(Context context, String name, double lat, double lng) {
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.create(context).show("未找到导航应用");
        }
    }
}
