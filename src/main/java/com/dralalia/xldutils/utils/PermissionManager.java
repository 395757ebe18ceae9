package com.dralalia.xldutils.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks a runtime permission and, when it is not granted, asks for it; the answer comes to the
 * activity's onRequestPermissionsResult with the given request code.
 */
public class PermissionManager {

    /**
     * True when the permission is already granted. Otherwise it asks and returns false; when the
     * person has refused before, the description (what the app needs it for) is shown first.
     */
    public static boolean request(Activity activity, String permission, String description, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.create(activity).show("需要" + description);
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
