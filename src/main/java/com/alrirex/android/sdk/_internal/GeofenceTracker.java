/*
 * Keeps a spatial index of geofences and turns each new location into enter and exit events.
 * processLocation passes the location's coordinates and optional floor to computeTransitions,
 * which queries the grid for geofences covering the point and compares them with the set that held
 * the previous location. insideTimes and lastTime carry over between calls, so each geofence's
 * dwell time grows by the gap between consecutive timestamps.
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

    /**
     * Geofences keyed by id; removeById and computeTransitions work on its grid directly.
     */
    public SpatialIndex<String, GeofenceEntry> geofences;
    /**
     * -1 means no location has been processed yet, which makes the first time step zero.
     */
    private long lastTime;
    public IALocation lastLocation;
    /**
     * Geofences that contained the last processed location, mapped to the time accumulated inside
     * them since entry.
     */
    public HashMap<IAGeofence, Long> insideTimes;

    public GeofenceTracker() {
        geofences = new SpatialIndex<>();
        lastTime = -1;
        insideTimes = new HashMap<>();
        lastLocation = null;
    }

    public final void removeById(String id) {
        SpatialGrid<String, GeofenceEntry> grid = geofences.grid;
        // Removes the id's entries first, then drops each one from every cell its area covers and
        // deletes cells left empty; it expects each of those cells to be present in grid.cells,
        // and an unknown id does nothing.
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
        HashMap<IAGeofence,Long> result = insideTimes;
        // The previous inside set is copied into this local map before the field is cleared and
        // refilled, so the loops below compare the new state against the old one.
        HashMap<IAGeofence,Long> insideTimes = new HashMap<>();
        insideTimes.putAll(result);
        // e.g. a last time of 1000 and a timestamp of 1500 give a step of 500; on the first call
        // the step is 0.
        long dt = (lastTime >= 0) ? (timestamp - lastTime) : 0;
        lastTime = timestamp;
        result = this.insideTimes;
        result.clear();

        // Compute ongoing and new entries
        SpatialIndex<String, GeofenceEntry> index = geofences;
        GeoPoint query = new GeoPoint(lat, lon, floor);
        Iterable<GeofenceEntry> hits = index.grid.query(query);
        for (GeofenceEntry ge : hits) {
            IAGeofence f = ge.geofence;
            // A geofence not inside last time starts at 0, and one already inside keeps
            // accumulating, e.g. 200 plus a step of 500 gives 700.
            if (!insideTimes.containsKey(f)) {
                result.put(f, 0L);
            } else {
                result.put(f, insideTimes.get(f) + dt);
            }
        }

        // Find all ENTERs
        for (IAGeofence f : result.keySet()) {
            // Counts as an enter only when the geofence is new in this step, so an ongoing one is
            // excluded even when its accumulated time is still 0.
            if ((result.get(f) == 0) && !insideTimes.containsKey(f)) {
                transitions.add(new Pair<>(1, f));
            }
        }

        // Find all EXITs
        for (IAGeofence f : insideTimes.keySet()) {
            // Anything inside last time but not hit by this query has been left.
            if (!result.containsKey(f)) {
                transitions.add(new Pair<>(16, f));
            }
        }

        return transitions;
    }

    public final ArrayList<IAGeofenceEvent> processLocation(
            long timestamp, IALocation location) {
        // Always returns two events, the enter list first and the exit list second, even when
        // either is empty; the floor is passed as null when the location has no floor level.
        lastLocation = location;
        ArrayList<IAGeofenceEvent> events = new ArrayList<>();
        ArrayList<Pair<Integer, IAGeofence>> transitions = computeTransitions(timestamp,
                location.getLatitude(),
                location.getLongitude(),
                (location.hasFloorLevel() ? location.getFloorLevel() : null));

        ArrayList<IAGeofence> enterTransitions = new ArrayList<>();
        ArrayList<IAGeofence> exitTransitions = new ArrayList<>();
        for (Pair<Integer, IAGeofence> x : transitions) {
            switch (x.first) {
                case 1:
                    enterTransitions.add(x.second);
                    break;
                case 16:
                    exitTransitions.add(x.second);
                    break;
                default:
                    break;
            }
        }
        events.add(new IAGeofenceEvent(enterTransitions, 1));
        events.add(new IAGeofenceEvent(exitTransitions, 16));
        return events;
    }

    /**
     * Grid value pairing a geofence with a time given at construction; the tracker reads only the
     * geofence.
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
