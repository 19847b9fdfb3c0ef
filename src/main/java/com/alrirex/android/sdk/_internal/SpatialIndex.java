package com.alrirex.android.sdk._internal;

/**
 * The index of areas that GeofenceTracker keeps its geofences in.
 */
public final class SpatialIndex<K, V> {

    public final SpatialGrid<K, V> grid = new SpatialGrid<>();
}
