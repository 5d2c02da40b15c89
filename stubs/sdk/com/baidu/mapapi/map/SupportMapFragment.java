package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's map fragment: shows an empty view and owns a BaiduMap object.
 */
public class SupportMapFragment extends Fragment {
    private final BaiduMap baiduMap = new BaiduMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }
}
