/*
 * Marks a POI search result on a Baidu map with one marker for each result that has a location.
 * Each marker's extra bundle holds that result's index in the result list. setData stores the
 * result, addToMap replaces this overlay's markers, zoomToSpan fits the view to them, and
 * onMarkerClick turns a clicked marker back into its index for onPoiClick, which subclasses
 * override. The overlays list is the shared state that decides which markers belong to this
 * overlay. Clicks only arrive once this object is set as the map's marker click listener.
 */
package fenbevex.com.flame.util.baiduMap.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.R;

/**
 * 在地图上标出POI搜索结果：每个有坐标的结果一个标记，点击标记回调onPoiClick(结果序号)
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    /**
     * Bundle key for the result index. addToMap writes it, and zoomToSpan and onMarkerClick read
     * it.
     */
    private static final String KEY_INDEX = "index";

    private final BaiduMap baiduMap;

    private PoiResult poiResult;

    /**
     * Markers this object added and has not yet removed.
     */
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    /**
     * 把标记加到地图上，先去掉本覆盖物之前加的标记
     */
    public void addToMap() {
        // Removing first lets addToMap be called again without stacking duplicate markers.
        removeFromMap();
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            PoiInfo poi = pois.get(i);
            // Skipped results leave gaps, which is why the index is stored instead of taken from
            // list order. For example, if result 1 of three has no location, there are two
            // markers, tagged 0 and 2.
            if (poi.location == null) {
                continue;
            }
            Bundle extraInfo = new Bundle();
            extraInfo.putInt(KEY_INDEX, i);
            MarkerOptions options = new MarkerOptions()
                    .position(poi.location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flame_icon))
                    .extraInfo(extraInfo);
            overlays.add(baiduMap.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * 缩放地图，使所有标记都在视野内
     */
    public void zoomToSpan() {
        if (overlays.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Each marker's stored index is looked up in the current result list to get its location.
        List<PoiInfo> pois = poiResult.getAllPoi();
        for (Overlay overlay : overlays) {
            builder.include(pois.get(overlay.getExtraInfo().getInt(KEY_INDEX)).location);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击了第index个结果的标记，子类覆盖它来处理
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers of other overlays are not this overlay's to handle.
        if (!overlays.contains(marker)) {
            return false;
        }
        // The index counts position in getAllPoi, skipped results included.
        return onPoiClick(marker.getExtraInfo().getInt(KEY_INDEX));
    }
}
