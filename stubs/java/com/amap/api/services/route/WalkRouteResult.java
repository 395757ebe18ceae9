package com.amap.api.services.route;

/**
 * Stands in for the AMap search SDK's walking route result, which the screens never ask for.
 */
public class WalkRouteResult {
}
