package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: the result type, province, city, street and coordinates
 * that LocationClient reports.
 */
public class BDLocation {
    int locType;
    String province;
    String city;
    String street;
    String streetNumber;
    double latitude;
    double longitude;

    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
