package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the AMap 3D map SDK's marker (a renderer, not served): its images and position,
 * kept on its map until removed.
 */
public class Marker {

    private final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    private LatLng position;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        if (options.icon != null) {
            icons.add(options.icon);
        }
        position = options.position;
        this.map = map;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        icons.add(icon);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }
}
