/*
 * Bridges the platform's GPS provider to the SDK listeners. The first registered listener starts
 * the PositioningScanner and the platform updates; removing the last one stops both and clears the
 * reported state. Each platform fix is wrapped as an IALocation and handed to every location
 * listener in registration order, then run through the GeofenceTracker, whose non-empty events go
 * to every geofence listener. Provider enable and disable callbacks become status reports, which
 * are sent only when the ServiceState differs from the last one.
 */
package com.alrirex.android.sdk._internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.IAGeofence;
import com.alrirex.android.sdk.IAGeofenceEvent;
import com.alrirex.android.sdk.IAGeofenceListener;
import com.alrirex.android.sdk.IAGeofenceRequest;
import com.alrirex.android.sdk.IALocation;
import com.alrirex.android.sdk.IALocationListener;
import com.alrirex.android.sdk.IALocationManager;
import com.alrirex.android.sdk.IALocationRequest;

import java.util.ArrayList;

/**
 * Takes positions from the platform's GPS provider while a listener is registered, runs the
 * PositioningScanner meanwhile, and passes each position to the listeners and the geofences.
 */
public final class LocationManagerImpl extends IALocationManager implements LocationListener {

    private final LocationManager platform;
    final PositioningScanner scanner;
    private final GeofenceTracker geofenceTracker = new GeofenceTracker();
    private final ArrayList<IALocationListener> listeners = new ArrayList<>();
    private final ArrayList<IAGeofenceListener> geofenceListeners = new ArrayList<>();
    /** The state last reported, null while no listener is registered. */
    private ServiceState state;

    public LocationManagerImpl(Context context) {
        platform = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // One main-looper handler is shared by Settings and both scan settings, so the parts
        // deliver their results on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        ScanHub scanHub = new ScanHub();
        scanHub.clients.add(new Scanner(1));
        scanHub.clients.add(new Scanner(2));
        scanner = new PositioningScanner(new Settings(handler), scanHub, new ClientProcessingManager());
        // Both types were added just above, so getScanner finds a scanner for each here.
        scanner.wifiScanner = scanHub.getScanner(1);
        scanner.bleScanner = scanHub.getScanner(2);
        scanner.scanners = new Scanner[] {scanner.wifiScanner, scanner.bleScanner};
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.handler = handler;
        ScanSettings settings = builder.build();
        // Both scanners share one ScanSettings object, built with the default interval 0 and no
        // extras.
        scanner.scanSettings = new ScanSettings[] {settings, settings};
    }

    @Override
    public void requestLocationUpdates(IALocationRequest request, IALocationListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only the first registration starts scanning and platform updates; later listeners just
        // join the list.
        if (listeners.size() == 1) {
            scanner.start(request, null);
            // A minimum time and distance of 0 ask for every fix, delivered on the main looper.
            platform.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
            reportState(platform.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }

    @Override
    public void removeLocationUpdates(IALocationListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            platform.removeUpdates(this);
            scanner.stop();
            // Clearing the state makes the next first registration report the provider status
            // again, even if it has not changed.
            state = null;
        }
    }

    @Override
    public void addGeofences(IAGeofenceRequest request, IAGeofenceListener listener) {
        for (IAGeofence fence : request.getGeofences()) {
            // Removing by id first makes a repeated fence replace its old entry, so one position
            // cannot trigger it twice.
            geofenceTracker.removeById(fence.getId());
            geofenceTracker.geofences.grid.insert(fence.getId(),
                    new FloorPolygon(fence.getEdges(), fence.getFloor()),
                    new GeofenceTracker.GeofenceEntry(0, fence));
        }
        // A listener passed with several requests still receives each event once.
        if (!geofenceListeners.contains(listener)) {
            geofenceListeners.add(listener);
        }
    }

    @Override
    public void onLocationChanged(Location platformLocation) {
        IALocation location = new IALocation(platformLocation);
        for (IALocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
        for (IAGeofenceEvent event : geofenceTracker.processLocation(location.getTime(), location)) {
            // The tracker can return events with no fences; skipping them means listeners hear
            // only of actual transitions.
            if (!event.getTriggeringGeofences().isEmpty()) {
                for (IAGeofenceListener listener : geofenceListeners) {
                    listener.onGeofencesTriggered(event);
                }
            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        reportState(true);
    }

    @Override
    public void onProviderDisabled(String provider) {
        reportState(false);
    }

    /**
     * Reports a change of state: status 2 is available, 0 out of service; extras hold the
     * ServiceState.
     */
    private void reportState(boolean available) {
        // For example, two disable callbacks in a row build equal states, so the second returns
        // here without notifying anyone.
        ServiceState next = new ServiceState(available ? 2 : 0);
        if (next.equals(state)) {
            return;
        }
        state = next;
        Bundle extras = new Bundle();
        extras.putParcelable("serviceState", state);
        for (IALocationListener listener : listeners) {
            listener.onStatusChanged(LocationManager.GPS_PROVIDER, state.status, extras);
        }
    }
}
