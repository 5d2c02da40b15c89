package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's camera change: the bounds the map is to show.
 */
public class MapStatusUpdate {
    final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
