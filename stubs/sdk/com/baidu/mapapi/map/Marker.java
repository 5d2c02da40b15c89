package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker: an overlay at a position with an icon.
 */
public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        super(map, extraInfo);
        this.position = position;
        this.icon = icon;
    }
}
