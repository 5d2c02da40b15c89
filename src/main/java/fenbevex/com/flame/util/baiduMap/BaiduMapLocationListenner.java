/*
 * Receives each location fix from the Baidu location SDK and passes it unchanged to a
 * LocationActions instance owned by this listener.
 */
package fenbevex.com.flame.util.baiduMap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import fenbevex.com.flame.actions.LocationActions;

public class BaiduMapLocationListenner implements BDLocationListener {
    LocationActions locationActions =  new LocationActions();

    @Override
    public void onReceiveLocation(BDLocation location) {
        locationActions.receiveLocation(location);
    }

}
