/*
 * Stores a closed ring of [latitude, longitude] pairs and answers point-in-polygon queries by the
 * even-odd rule, with a bounding box that SpatialGrid uses to pick cells. The constructor copies
 * the list, appends the first vertex again to close the ring and widens the bounds over every
 * vertex. equals, hashCode and toString all walk that closed ring in order.
 */
package com.alrirex.android.sdk._internal;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A closed ring of [latitude, longitude] vertices: the edges given, then the first one again.
 */
public final class Polygon {

    public final ArrayList<double[]> vertices;
    public final Bounds bounds = new Bounds();

    public Polygon(ArrayList<double[]> edges) {
        vertices = new ArrayList<>(edges);
        // An empty list stays empty, so the bounds keep their infinities and contains always
        // returns false.
        if (!edges.isEmpty()) {
            vertices.add(edges.get(0));
        }
        for (double[] vertex : vertices) {
            bounds.minLatitude = Math.min(bounds.minLatitude, vertex[0]);
            bounds.maxLatitude = Math.max(bounds.maxLatitude, vertex[0]);
            bounds.minLongitude = Math.min(bounds.minLongitude, vertex[1]);
            bounds.maxLongitude = Math.max(bounds.maxLongitude, vertex[1]);
        }
    }

    /**
     * Even-odd test: a ray from the point crosses the ring an odd number of times when the point
     * lies inside.
     */
    public boolean contains(double latitude, double longitude) {
        boolean inside = false;
        // Thanks to the closing vertex, the pair at size minus 2 is the edge back to the first
        // vertex.
        for (int i = 0; i < vertices.size() - 1; i++) {
            double[] a = vertices.get(i);
            double[] b = vertices.get(i + 1);
            // An edge counts only when it straddles the latitude, so edges of constant latitude
            // never reach the division. For SQUARE at (28.365, -81.655), the west edge crosses at
            // -81.66, which fails; the east edge crosses at -81.65, which passes; one flip gives
            // inside.
            if ((a[0] > latitude) != (b[0] > latitude)
                    && longitude < a[1] + (latitude - a[0]) * (b[1] - a[1]) / (b[0] - a[0])) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Polygon other = (Polygon) o;
        if (vertices.size() != other.vertices.size()) {
            return false;
        }
        for (int i = 0; i < vertices.size(); i++) {
            // The comparison is by value and in order, so the same ring starting at another vertex
            // is not equal.
            if (!Arrays.equals(vertices.get(i), other.vertices.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (double[] vertex : vertices) {
            result = 37 * result + Arrays.hashCode(vertex);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (double[] vertex : vertices) {
            // A length above 1 means a vertex already follows the opening bracket, so a comma is
            // needed.
            text.append(text.length() > 1 ? "," : "").append(Arrays.toString(vertex));
        }
        return text.append(']').toString();
    }

    /** The extent of the ring in degrees; an empty ring has min above max. */
    public static final class Bounds {
        /**
         * Starting at the infinities lets the first vertex set both min and max.
         */
        public double minLatitude = Double.POSITIVE_INFINITY;
        public double maxLatitude = Double.NEGATIVE_INFINITY;
        public double minLongitude = Double.POSITIVE_INFINITY;
        public double maxLongitude = Double.NEGATIVE_INFINITY;
    }
}
