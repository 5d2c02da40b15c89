package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker description: position, icon and extra info of a Marker.
 */
public class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    Bundle extraInfo;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Marker(map, position, icon, extraInfo);
    }
}
