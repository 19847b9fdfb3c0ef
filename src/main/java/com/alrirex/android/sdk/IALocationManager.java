package com.alrirex.android.sdk;

import android.content.Context;

import com.alrirex.android.sdk._internal.LocationManagerImpl;

/**
 * The SDK's entry point: gives positions to listeners and reports geofence transitions.
 */
public abstract class IALocationManager {

    public static IALocationManager create(Context context) {
        return new LocationManagerImpl(context);
    }

    /** A listener already registered is kept once. */
    public abstract void requestLocationUpdates(IALocationRequest request, IALocationListener listener);

    public abstract void removeLocationUpdates(IALocationListener listener);

    /** Monitors the request's geofences; a fence added again under its id replaces the old one. */
    public abstract void addGeofences(IAGeofenceRequest request, IAGeofenceListener listener);
}
