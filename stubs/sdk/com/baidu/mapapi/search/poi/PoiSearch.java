package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu search SDK's place search. A city search answers, on the main thread,
 * with places built from the keyword and the city: "keyword" and numbered "keyword (n)" entries,
 * addressed in that city and placed around the location setting's coordinates (see
 * LocationClient). A detail search answers with a place this instance found before. An empty
 * keyword or city, or an unknown id, answers RESULT_NOT_FOUND. After destroy() nothing answers.
 */
public class PoiSearch {
    private static final int PLACES_PER_SEARCH = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, PoiInfo> found = new HashMap<>();
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        String city = option.city == null ? "" : option.city.trim();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (city.isEmpty() || keyword.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LatLng centre = centre();
            List<PoiInfo> places = new ArrayList<>();
            int count = Math.min(PLACES_PER_SEARCH, option.pageCapacity);
            for (int i = 0; i < count; i++) {
                int n = option.pageNum * count + i;
                PoiInfo poi = new PoiInfo();
                poi.name = n == 0 ? keyword : keyword + " (" + (n + 1) + ")";
                poi.city = city;
                poi.address = city + keyword + (n + 1) + "号";
                poi.uid = Integer.toHexString((city + "|" + poi.name).hashCode());
                poi.location = new LatLng(centre.latitude + 0.002 * n, centre.longitude + 0.002 * n);
                found.put(poi.uid, poi);
                places.add(poi);
            }
            result.allPoi = places;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        PoiInfo poi = found.get(option.poiUid);
        if (poi == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.name = poi.name;
            result.address = poi.address;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static LatLng centre() {
        String[] parts = System.getProperty(LocationClient.SETTING, LocationClient.DEFAULT_FIX).split(",");
        return new LatLng(Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
    }
}
