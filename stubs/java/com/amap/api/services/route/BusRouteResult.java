package com.amap.api.services.route;

/**
 * Stands in for the AMap search SDK's bus route result, which the screens never ask for.
 */
public class BusRouteResult {
}
