/*
 * Unit tests, run under Robolectric for Parcel and Location, of the geofence types: inclusion by
 * polygon and floor, builder checks, copying through newBuilder, parcel round trips and the enter
 * and exit events of GeofenceTracker. The tests share one square of 0.01 degrees a side, and the
 * tracker test makes positions through a helper that fixes the longitude.
 */
package com.alrirex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.android.sdk._internal.FloorPolygon;
import com.alrirex.android.sdk._internal.GeofenceImpl;
import com.alrirex.android.sdk._internal.GeofenceTracker;
import com.alrirex.android.sdk._internal.ServiceState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * Spans latitudes 28.36 to 28.37 and longitudes -81.66 to -81.65, so (28.365, -81.655) is its
     * centre.
     */
    static final List<double[]> SQUARE = List.of(new double[] {28.36, -81.66}, new double[] {28.37, -81.66},
            new double[] {28.37, -81.65}, new double[] {28.36, -81.65});

    /**
     * Gives the fence a floor and a payload, so that floor filtering and payload copying can be
     * checked.
     */
    private static IAGeofence lobby() throws Exception {
        return new IAGeofence.Builder().withId("lobby").withName("Lobby").withEdges(SQUARE).withFloor(1)
                .withPayload(new JSONObject("{\"room\":\"101\"}")).build();
    }

    @Test
    public void includesPointsInsideOnItsFloorAndGivesBounds() throws Exception {
        IAGeofence fence = lobby();
        assertTrue(fence.isIncluded(28.365, -81.655, 1));
        // Each of these three cases differs from the centre on floor 1 in one way: 0.005 degrees
        // north, 0.005 degrees west, or floor 2.
        assertFalse(fence.isIncluded(28.375, -81.655, 1));
        assertFalse(fence.isIncluded(28.365, -81.665, 1));
        assertFalse(fence.isIncluded(28.365, -81.655, 2));
        // A fence with a floor excludes a position that has no floor.
        assertFalse(fence.isIncluded(28.365, -81.655, null));
        // A fence built without a floor includes a point on any floor.
        assertTrue(new IAGeofence.Builder().withId("any").withEdges(SQUARE).build().isIncluded(28.365, -81.655, 7));
        assertEquals(28.36, fence.getMinLatitude(), 0);
        assertEquals(28.37, fence.getMaxLatitude(), 0);
        assertEquals(-81.66, fence.getMinLongitude(), 0);
        assertEquals(-81.65, fence.getMaxLongitude(), 0);
        // The fence reports the four edges it was given, not the closed ring that Polygon builds.
        assertEquals(4, fence.getEdges().size());
        assertEquals("101", fence.getPayload().getString("room"));
    }

    @Test
    public void builderRefusesMissingIdOrEdges() {
        assertThrows(IllegalArgumentException.class, () -> new IAGeofence.Builder().withEdges(SQUARE).build());
        assertThrows(IllegalArgumentException.class, () -> new IAGeofence.Builder().withId("lobby").build());
    }

    @Test
    public void newBuilderCopiesFence() throws Exception {
        IAGeofence fence = lobby();
        assertEquals(fence, fence.newBuilder().build());
        // Changing only the floor makes the copy unequal, while the payload carries over.
        IAGeofence upstairs = fence.newBuilder().withFloor(2).build();
        assertNotEquals(fence, upstairs);
        assertEquals("101", upstairs.getPayload().getString("room"));
    }

    @Test
    public void requestNeedsGeofencesUnlessCloud() throws Exception {
        assertThrows(IllegalArgumentException.class,
                () -> new IAGeofenceRequest.Builder().withGeofences(new ArrayList<>()).build());
        // A cloud request may have no geofences of its own.
        assertTrue(new IAGeofenceRequest.Builder().withCloudGeofences(true).build().getGeofences().isEmpty());
        assertEquals(1, new IAGeofenceRequest.Builder().withGeofence(lobby()).build().getGeofences().size());
    }

    @Test
    public void parcelRoundTrips() throws Exception {
        IAGeofence fence = lobby();
        assertEquals(fence, roundTrip((GeofenceImpl) fence, GeofenceImpl.CREATOR));
        IAGeofence floorless = new IAGeofence.Builder().withId("pool").withEdges(SQUARE).build();
        IAGeofenceRequest request = new IAGeofenceRequest.Builder().withGeofences(List.of(fence, floorless)).build();
        IAGeofenceRequest copy = roundTrip(request, IAGeofenceRequest.CREATOR);
        assertEquals(request, copy);
        // The null floor of the second fence survives the parcel.
        assertFalse(copy.getGeofences().get(1).hasFloor());
        assertEquals(new ServiceState(2), roundTrip(new ServiceState(2), ServiceState.CREATOR));
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 before the creator reads, or it would read from the end
        // of the data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void trackerGivesEnterAndExitOnceAndForgetsRemovedFence() {
        IAGeofence pool = new IAGeofence.Builder().withId("pool").withEdges(SQUARE).build();
        GeofenceTracker tracker = new GeofenceTracker();
        // Inserts the fence the same way LocationManagerImpl.addGeofences does, with a null floor
        // so any floor matches.
        tracker.geofences.grid.insert("pool", new FloorPolygon(pool.getEdges(), null),
                new GeofenceTracker.GeofenceEntry(0, pool));
        // Each call yields two events whose fence lists are compared in order; the first position
        // inside the square gives an enter.
        assertEquals(List.of(List.of(pool), List.of()), transitions(tracker, 1, 28.365));
        // Still inside, so no transition is reported.
        assertEquals(List.of(List.of(), List.of()), transitions(tracker, 2, 28.366));
        // 28.38 lies north of 28.37, so the fence is exited.
        assertEquals(List.of(List.of(), List.of(pool)), transitions(tracker, 3, 28.38));

        tracker.removeById("pool");
        // Removal must clear the grid cells as well, or the next query would still find the fence.
        assertTrue(tracker.geofences.grid.cells.isEmpty());
        assertEquals(List.of(List.of(), List.of()), transitions(tracker, 4, 28.365));
    }

    /**
     * Longitude is fixed at -81.655, the square's middle, so latitude alone decides inside or
     * outside.
     */
    private static List<List<IAGeofence>> transitions(GeofenceTracker tracker, long time, double latitude) {
        Location position = new Location("gps");
        position.setLatitude(latitude);
        position.setLongitude(-81.655);
        List<List<IAGeofence>> result = new ArrayList<>();
        for (IAGeofenceEvent event : tracker.processLocation(time, new IALocation(position))) {
            result.add(event.getTriggeringGeofences());
        }
        return result;
    }
}
