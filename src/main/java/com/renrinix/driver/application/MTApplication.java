package com.renrinix.driver.application;

import android.app.Application;

import com.dralalia.xldutils.utils.SharedPreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app: sets up what the screens use from the start, and holds the driver's current role,
 * the service phone and the last location.
 */
public class MTApplication extends Application {

    /** -1 until the role is known; screens then read it from the stored sign-in. */
    public static int role = -1;
    public static String servicePhone;
    public static double lat;
    public static double lng;
    public static String address;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.init(this);
        Fresco.initialize(this);
    }
}
