package com.alrirex.android.sdk;

/**
 * Receives the geofences entered or exited.
 */
public interface IAGeofenceListener {

    void onGeofencesTriggered(IAGeofenceEvent event);
}
