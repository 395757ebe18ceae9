package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stands in for the AMap 3D map SDK's camera move: the point to centre and the zoom level.
 */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
