package com.renrinix.driver.application;

import com.renrinix.driver.network.StandIn;

/**
 * The app as the tests run it (robolectric.properties): the backend stand-in is started and the
 * app's server settings point at it before the app reads them; and Robolectric's device has no
 * native library folder, which Fresco's SoLoader reads when MTApplication starts it: this gives it
 * one.
 */
public class TestMTApplication extends MTApplication {

    @Override
    public void onCreate() {
        StandIn.server();
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir;
        super.onCreate();
    }
}
