package com.amap.api.maps.model;

import android.view.View;

/**
 * Stands in for the AMap 3D map SDK's marker image factory: images from a view or a resource.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
