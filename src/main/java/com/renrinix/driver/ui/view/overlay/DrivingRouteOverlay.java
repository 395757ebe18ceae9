/*
 * Turns a DrivePath and its two end points into map LatLngs when constructed, and after that
 * draws, removes and frames them on demand. setNodeIconVisibility must be called before addToMap
 * to have any effect. addToMap records the polyline and each marker it adds, and removeFromMap
 * takes exactly those off the map. zoomToSpan only moves the camera, so it works whether or not
 * the overlay is on the map.
 */
package com.renrinix.driver.ui.view.overlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.renrinix.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving path on the map: its line, a start and an end marker and, when shown, a marker
 * at each point between them.
 */
public class DrivingRouteOverlay {

    private final Context context;
    private final AMap aMap;
    private final LatLng start;
    private final LatLng target;
    /**
     * Copied from the path at construction, so later changes to the path are not seen.
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Holds the start marker, the end marker, then any node markers, in that order.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint target) {
        this.context = context;
        this.aMap = aMap;
        this.start = toLatLng(start);
        this.target = toLatLng(target);
        for (LatLonPoint point : path.getPolyline()) {
            points.add(toLatLng(point));
        }
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Only affects the next addToMap, and markers already on the map stay.
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).color(ContextCompat.getColor(context, R.color.green42)));
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.qidian))));
        markers.add(aMap.addMarker(new MarkerOptions().position(target)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.mudidi_xingzhong))));
        if (nodeIconVisible) {
            // Runs from 1 to size - 2, so the first and last polyline points get no node marker
            // because the start and end markers mark the ends. For 5 points, markers go on indices
            // 1, 2 and 3; with fewer than 3 points there are none.
            for (int i = 1; i < points.size() - 1; i++) {
                markers.add(aMap.addMarker(new MarkerOptions().position(points.get(i))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.xianlu))));
            }
        }
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        // Removes every marker this overlay added, then clears the list so a second call does
        // nothing.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        // Includes start and target even when the polyline is empty, so the bounds always have two
        // points.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(start).include(target);
        for (LatLng point : points) {
            builder.include(point);
        }
        // Leaves 50 pixels of padding between the route's bounds and the map's edges.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
