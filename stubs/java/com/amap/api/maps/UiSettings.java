package com.amap.api.maps;

/**
 * Stands in for the AMap 3D map SDK's map controls settings: keeps whether zoom buttons show.
 */
public class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
