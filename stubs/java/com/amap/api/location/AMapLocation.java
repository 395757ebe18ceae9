package com.amap.api.location;

import android.location.Location;

/**
 * Stands in for the AMap location SDK's AMapLocation (its served jar gives no fixes here): a fix
 * taken from the platform's LocationManager. The platform gives no address, so it stays empty.
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return "";
    }

    /** 0, the SDK's code of a fix: the platform hands on no failed ones. */
    public int getErrorCode() {
        return 0;
    }
}
