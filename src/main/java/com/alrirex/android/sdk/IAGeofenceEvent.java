/*
 * Carries one batch of geofence transitions: the fences that a single position entered or exited,
 * with the one transition code that applies to all of them.
 */
package com.alrirex.android.sdk;

import java.util.ArrayList;

/**
 * The geofences that one position entered or exited.
 */
public class IAGeofenceEvent {

    private final ArrayList<IAGeofence> triggeringGeofences;
    private final int geofenceTransition;

    public IAGeofenceEvent(ArrayList<IAGeofence> triggeringGeofences, int geofenceTransition) {
        this.triggeringGeofences = triggeringGeofences;
        this.geofenceTransition = geofenceTransition;
    }

    /**
     * Returns the list given to the constructor as it is, so changes made by one listener are seen
     * by the others.
     */
    public ArrayList<IAGeofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }

    /** {@link IAGeofence#GEOFENCE_TRANSITION_ENTER} or {@link IAGeofence#GEOFENCE_TRANSITION_EXIT}. */
    public int getGeofenceTransition() {
        return geofenceTransition;
    }
}
