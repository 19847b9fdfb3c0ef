/*
 * Drives LocationManagerImpl through Robolectric's shadow LocationManager. Simulated fixes and
 * provider switches reach the manager's callbacks once the main looper is idled, and the shared
 * listener records each latitude and the ServiceState from each status bundle. JUnit makes a fresh
 * instance, and so a fresh manager, for every test method.
 */
package com.alrirex.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alrirex.android.sdk._internal.ServiceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    private final IALocationManager manager = IALocationManager.create(context);
    private final List<Double> latitudes = new ArrayList<>();
    private final List<ServiceState> states = new ArrayList<>();
    private final IALocationListener listener = new IALocationListener() {
        @Override
        public void onLocationChanged(IALocation location) {
            latitudes.add(location.getLatitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Reads the key that reportState puts in the bundle.
            states.add(extras.getParcelable("serviceState"));
        }
    };

    private void send(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-81.655);
        shadowOf(platform).simulateLocation(location);
        // The manager asked for updates on the main looper, so its callbacks run only when the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fenceAddedThroughManagerGivesEnterThenExit() {
        IAGeofence pool = new IAGeofence.Builder().withId("pool").withEdges(GeofenceTest.SQUARE).build();
        List<IAGeofenceEvent> events = new ArrayList<>();
        IAGeofenceListener geofenceListener = events::add;
        // Location updates must be requested first, or no fixes reach the geofence tracker.
        manager.requestLocationUpdates(IALocationRequest.create(), listener);
        manager.addGeofences(new IAGeofenceRequest.Builder().withGeofence(pool).build(), geofenceListener);
        // Adding the same fence and listener again replaces the fence and keeps one listener, so
        // the count below stays 2.
        manager.addGeofences(new IAGeofenceRequest.Builder().withGeofence(pool).build(), geofenceListener);
        // Inside, still inside, then north of the square: an enter, nothing, then an exit.
        send(28.365);
        send(28.366);
        send(28.38);
        assertEquals(2, events.size());
        assertEquals(IAGeofence.GEOFENCE_TRANSITION_ENTER, events.get(0).getGeofenceTransition());
        assertEquals(List.of(pool), events.get(0).getTriggeringGeofences());
        assertEquals(IAGeofence.GEOFENCE_TRANSITION_EXIT, events.get(1).getGeofenceTransition());
        assertEquals(List.of(pool), events.get(1).getTriggeringGeofences());
    }

    @Test
    public void listenerIsKeptOnceAndStatusFollowsProvider() {
        // The provider is disabled before registering, so the first report is status 0.
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        manager.requestLocationUpdates(IALocationRequest.create(), listener);
        // The repeated registration is ignored, so only one status arrives.
        manager.requestLocationUpdates(IALocationRequest.create(), listener);
        assertEquals(List.of(new ServiceState(0)), states);
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Idling delivers onProviderEnabled, which reports status 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(new ServiceState(0), new ServiceState(2)), states);

        send(28.365);
        manager.removeLocationUpdates(listener);
        // Sent after the only listener is removed, so this latitude is not recorded.
        send(28.366);
        assertEquals(List.of(28.365), latitudes);
    }
}
