package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Stand-in for the Baidu map SDK's overlay: something placed on a BaiduMap, with its extra info;
 * remove() takes it off the map.
 */
public class Overlay {
    final BaiduMap map;
    final Bundle extraInfo;

    Overlay(BaiduMap map, Bundle extraInfo) {
        this.map = map;
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.overlays.remove(this);
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
