package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map object: a plain model of the map that nothing draws. It
 * keeps the overlays added to it, the marker click listener and the last status update.
 */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> overlays = new ArrayList<>();
    OnMarkerClickListener onMarkerClickListener;
    MapStatusUpdate mapStatus;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        this.mapStatus = update;
    }
}
