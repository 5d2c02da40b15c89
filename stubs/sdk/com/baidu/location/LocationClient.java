package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client: a device stand-in. Once started it reports a
 * network fix (type 161) to the registered listeners on the main looper, again every scan span
 * when the span is 1000 ms or more, until stop(). The fix is read, at each report, from the system
 * property "flame.location" as "province,city,latitude,longitude[,street[,streetNumber]]";
 * by default it is central Shenzhen.
 */
public class LocationClient {
    public static final String SETTING = "flame.location";
    public static final String DEFAULT_FIX = "广东省,深圳市,22.5431,114.0579,深南大道,1";
    static final int TYPE_NETWORK_FIX = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        String[] parts = System.getProperty(SETTING, DEFAULT_FIX).split(",", -1);
        BDLocation location = new BDLocation();
        location.locType = TYPE_NETWORK_FIX;
        location.latitude = parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 0;
        location.longitude = parts.length > 3 ? Double.parseDouble(parts[3].trim()) : 0;
        if (option.isNeedAddress) {
            location.province = parts[0].trim();
            location.city = parts.length > 1 ? parts[1].trim() : null;
            location.street = parts.length > 4 ? parts[4].trim() : "";
            location.streetNumber = parts.length > 5 ? parts[5].trim() : "";
        }
        return location;
    }
}
