package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options. The stand-in client uses the scan span
 * (repeat interval, once when under 1000 ms) and whether an address is wanted; the rest is kept only.
 */
public class LocationClientOption {
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    boolean openGps;
    boolean locationNotify;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }
}
