/*
 * Builder keeps running minimum and maximum latitude and longitude over each included point;
 * build() turns them into the south-west and north-east corners.
 */
package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's bounds: the south-west and north-east corners of the points
 * given to its Builder.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static class Builder {
        private double minLat = Double.MAX_VALUE;
        private double minLng = Double.MAX_VALUE;
        private double maxLat = -Double.MAX_VALUE;
        private double maxLng = -Double.MAX_VALUE;

        public Builder() {
        }

        public Builder include(LatLng point) {
            minLat = Math.min(minLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLat = Math.max(maxLat, point.latitude);
            maxLng = Math.max(maxLng, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
        }
    }
}
