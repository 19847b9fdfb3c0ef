package com.alrirex.android.sdk._internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Values filed by key and by the grid cells that their area's bounds cover, so that a point is
 * tested only against the areas of its own cell.
 */
public final class SpatialGrid<K, V> {

    /** The side of a cell in degrees. */
    static final double CELL_SIZE = 0.01;

    public final HashMap<K, Collection<Entry<V>>> entriesByKey = new HashMap<>();
    public final HashMap<GridCell, Collection<Entry<V>>> cells = new HashMap<>();

    public static List<GridCell> cellsOf(FloorPolygon area) {
        Polygon.Bounds bounds = area.polygon.bounds;
        List<GridCell> result = new ArrayList<>();
        for (int row = cellIndex(bounds.minLatitude); row <= cellIndex(bounds.maxLatitude); row++) {
            for (int column = cellIndex(bounds.minLongitude); column <= cellIndex(bounds.maxLongitude); column++) {
                result.add(new GridCell(row, column));
            }
        }
        return result;
    }

    private static int cellIndex(double degrees) {
        return (int) Math.floor(degrees / CELL_SIZE);
    }

    /** GeofenceTracker.removeById takes an entry out of both maps again. */
    public void insert(K key, FloorPolygon area, V value) {
        Entry<V> entry = new Entry<>(area, value);
        entriesByKey.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
        for (GridCell cell : cellsOf(area)) {
            cells.computeIfAbsent(cell, c -> new ArrayList<>()).add(entry);
        }
    }

    /** The values whose area holds the point. */
    public List<V> query(GeoPoint point) {
        List<V> result = new ArrayList<>();
        Collection<Entry<V>> entries =
                cells.get(new GridCell(cellIndex(point.latitude), cellIndex(point.longitude)));
        if (entries != null) {
            for (Entry<V> entry : entries) {
                if (entry.area.contains(point)) {
                    result.add(entry.value);
                }
            }
        }
        return result;
    }

    public static final class Entry<V> {
        public final FloorPolygon area;
        public final V value;

        Entry(FloorPolygon area, V value) {
            this.area = area;
            this.value = value;
        }
    }
}
