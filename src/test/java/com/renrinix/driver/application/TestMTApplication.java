package com.renrinix.driver.application;

/**
 * The app as the tests run it (robolectric.properties): Robolectric's device has no native library
 * folder, which Fresco's SoLoader reads when MTApplication starts it; this gives it one.
 */
public class TestMTApplication extends MTApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getApplicationInfo().dataDir;
        super.onCreate();
    }
}
