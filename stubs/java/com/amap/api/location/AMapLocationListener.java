package com.amap.api.location;

/**
 * Stands in for the AMap location SDK's listener: told of each fix.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
