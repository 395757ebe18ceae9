package com.amap.api.maps.model;

import java.util.List;

/**
 * Stands in for the AMap 3D map SDK's line on the map (a renderer, not served): kept on its map
 * until removed.
 */
public class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
