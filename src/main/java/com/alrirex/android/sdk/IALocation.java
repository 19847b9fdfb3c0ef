package com.alrirex.android.sdk;

import android.location.Location;

/**
 * A position given by the SDK. The fields are plain values, so the position can be written as
 * JSON.
 */
public class IALocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    /** Null when the position has no floor. */
    private final Integer floorLevel;
    private final long time;

    public IALocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        floorLevel = null;
        time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean hasFloorLevel() {
        return floorLevel != null;
    }

    /** The floor, or 0 when the position has none. */
    public int getFloorLevel() {
        return floorLevel != null ? floorLevel : 0;
    }

    public long getTime() {
        return time;
    }
}
