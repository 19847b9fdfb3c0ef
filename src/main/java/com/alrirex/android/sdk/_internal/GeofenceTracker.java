/*
 * Tracks which geofences a stream of locations is inside. Geofences sit in a SpatialIndex grid
 * keyed by id. processLocation queries the grid at each location's point and compares the hits
 * with insideTimes from the previous call. It returns one ENTER event and one EXIT event.
 * insideTimes and lastTime carry state between calls: insideTimes holds dwell time per geofence,
 * and lastTime is used to compute the elapsed time added to it.
 */
package com.alrirex.android.sdk._internal;

import android.util.Pair;

import com.alrirex.android.sdk.IAGeofence;
import com.alrirex.android.sdk.IAGeofenceEvent;
import com.alrirex.android.sdk.IALocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class GeofenceTracker {

    public SpatialIndex<String, GeofenceEntry> geofences;
    private long lastTime;
    public IALocation lastLocation;
    /**
     * Maps each geofence hit by the latest location to its accumulated dwell time. It is keyed by
     * IAGeofence equality, so geofences that are equal by content share one entry.
     */
    public HashMap<IAGeofence, Long> insideTimes;

    public GeofenceTracker() {
        geofences = new SpatialIndex<>();
        lastTime = -1;
        insideTimes = new HashMap<>();
        lastLocation = null;
    }

    /**
     * Removes every entry stored under the id, both from the key map and from each grid cell the
     * entry covers, and drops cells that become empty. insideTimes is not touched, so a removed
     * geofence the user was inside shows up as an EXIT on the next processLocation.
     */
    public final void removeById(String id) {
        SpatialGrid<String, GeofenceEntry> grid = geofences.grid;
        Collection<SpatialGrid.Entry<GeofenceEntry>> entries = grid.entriesByKey.remove(id);
        if (entries != null) {
            for (SpatialGrid.Entry<GeofenceEntry> entry : entries) {
                for (GridCell cell : SpatialGrid.cellsOf(entry.area)) {
                    Collection<SpatialGrid.Entry<GeofenceEntry>> cellEntries = grid.cells.get(cell);
                    cellEntries.remove(entry);
                    if (cellEntries.isEmpty()) {
                        grid.cells.remove(cell);
                    }
                }
            }
        }
    }

    private ArrayList<Pair<Integer, IAGeofence>> computeTransitions(
            long timestamp, double lat, double lon, Integer floor) {
        ArrayList<Pair<Integer, IAGeofence>> transitions = new ArrayList<>();
        // The copy must be taken before the clear below, because result is the same map object as
        // insideTimes.
        HashMap<IAGeofence, Long> previousTimes = new HashMap<>(insideTimes);
        // The first call uses dt of 0. For example, with lastTime 1000 and timestamp 1500, dt is
        // 500 and every ongoing geofence gains 500.
        long dt = (lastTime >= 0) ? (timestamp - lastTime) : 0;
        lastTime = timestamp;
        HashMap<IAGeofence, Long> result = insideTimes;
        result.clear();

        // Compute ongoing and new entries
        GeoPoint query = new GeoPoint(lat, lon, floor);
        Iterable<GeofenceEntry> hits = geofences.grid.query(query);
        for (GeofenceEntry entry : hits) {
            IAGeofence geofence = entry.geofence;
            // A new hit starts at 0 and an ongoing one adds dt. A geofence returned more than once
            // by the query still ends up as a single map entry with the same value.
            if (!previousTimes.containsKey(geofence)) {
                result.put(geofence, 0L);
            } else {
                result.put(geofence, previousTimes.get(geofence) + dt);
            }
        }

        // Find all ENTERs
        for (IAGeofence geofence : result.keySet()) {
            // The containsKey test is what marks an entry as new; the zero check alone would also
            // match an ongoing geofence whose time is still 0.
            if ((result.get(geofence) == 0) && !previousTimes.containsKey(geofence)) {
                transitions.add(new Pair<>(IAGeofence.GEOFENCE_TRANSITION_ENTER, geofence));
            }
        }

        // Find all EXITs
        for (IAGeofence geofence : previousTimes.keySet()) {
            // Any geofence inside before but not hit now is an EXIT, including one removed from
            // the grid since the last call.
            if (!result.containsKey(geofence)) {
                transitions.add(new Pair<>(IAGeofence.GEOFENCE_TRANSITION_EXIT, geofence));
            }
        }

        return transitions;
    }

    public final ArrayList<IAGeofenceEvent> processLocation(
            long timestamp, IALocation location) {
        lastLocation = location;
        ArrayList<IAGeofenceEvent> events = new ArrayList<>();
        // A location without a floor level is queried with a null floor.
        ArrayList<Pair<Integer, IAGeofence>> transitions = computeTransitions(timestamp,
                location.getLatitude(),
                location.getLongitude(),
                (location.hasFloorLevel() ? location.getFloorLevel() : null));

        ArrayList<IAGeofence> enterTransitions = new ArrayList<>();
        ArrayList<IAGeofence> exitTransitions = new ArrayList<>();
        for (Pair<Integer, IAGeofence> transition : transitions) {
            switch (transition.first) {
                case IAGeofence.GEOFENCE_TRANSITION_ENTER:
                    enterTransitions.add(transition.second);
                    break;
                case IAGeofence.GEOFENCE_TRANSITION_EXIT:
                    exitTransitions.add(transition.second);
                    break;
                default:
                    break;
            }
        }
        // The list always holds two events, ENTER first and then EXIT, even when either list is
        // empty.
        events.add(new IAGeofenceEvent(enterTransitions, IAGeofence.GEOFENCE_TRANSITION_ENTER));
        events.add(new IAGeofenceEvent(exitTransitions, IAGeofence.GEOFENCE_TRANSITION_EXIT));
        return events;
    }

    /**
     * Wraps a geofence for storage in the grid; computeTransitions reads only the geofence.
     */
    public static final class GeofenceEntry {

        IAGeofence geofence;
        long enterTime;

        public GeofenceEntry(long enterTime, IAGeofence geofence) {
            this.enterTime = enterTime;
            this.geofence = geofence;
        }
    }
}
