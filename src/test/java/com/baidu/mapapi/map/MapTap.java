package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * For tests: the map stand-in draws nothing, so a finger can't reach its markers; this taps one the way the map
 * SDK reports a marker tap, to the map's marker click listener.
 */
public class MapTap {

    public static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public static boolean tap(BaiduMap map, Marker marker) {
        return map.onMarkerClickListener != null && map.onMarkerClickListener.onMarkerClick(marker);
    }
}
