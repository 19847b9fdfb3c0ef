package com.alrirex.android.sdk._internal;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A polygon on one floor, or on every floor when the floor is null.
 */
public final class FloorPolygon {

    public final Polygon polygon;
    public final Integer floor;

    public FloorPolygon(ArrayList<double[]> edges, Integer floor) {
        this.polygon = new Polygon(edges);
        this.floor = floor;
    }

    /** A polygon with a floor holds only points on that floor. */
    public boolean contains(GeoPoint point) {
        if (floor != null && !floor.equals(point.floor)) {
            return false;
        }
        return polygon.contains(point.latitude, point.longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FloorPolygon other = (FloorPolygon) o;
        return polygon.equals(other.polygon) && Objects.equals(floor, other.floor);
    }

    @Override
    public int hashCode() {
        return 37 * polygon.hashCode() + Objects.hashCode(floor);
    }
}
