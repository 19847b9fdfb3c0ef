package com.alrirex.android.sdk._internal;

/**
 * A WGS84 position in degrees, with its floor or null.
 */
public final class GeoPoint {

    public final double latitude;
    public final double longitude;
    public final Integer floor;

    public GeoPoint(double latitude, double longitude, Integer floor) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.floor = floor;
    }
}
