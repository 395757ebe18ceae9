package com.amap.api.maps.model;

import android.view.View;

/**
 * Stands in for the AMap 3D map SDK's marker image (a renderer, not served): it keeps the view or
 * the resource that the image is made from, until it is recycled.
 */
public class BitmapDescriptor {

    private View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    public void recycle() {
        view = null;
    }
}
