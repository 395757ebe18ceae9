package com.amap.api.maps.model;

/**
 * Stands in for the AMap 3D map SDK's marker options: its image and position.
 */
public class MarkerOptions {

    BitmapDescriptor icon;
    LatLng position;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
