/*
 * Holds one polygon geofence as a FloorPolygon shape (vertex list plus optional floor), together
 * with an id, a name, a JSON payload and a cloud flag. An instance is built either from a vertex
 * list or from a Parcel. writeToParcel writes the vertex count, each vertex, id, name, payload
 * text, floor and cloud flag, and the Parcel constructor reads them back in that same order.
 * Inclusion tests and bounds come from the shape. equals and hashCode compare the payload through
 * its JSON text.
 */
package com.alrirex.android.sdk._internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.android.sdk.IAGeofence;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeofenceImpl implements IAGeofence {

    /**
     * Android calls this to rebuild a geofence from a Parcel; it hands off to the protected Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<GeofenceImpl> CREATOR =
            new Parcelable.Creator<GeofenceImpl>() {
        @Override
        public final GeofenceImpl createFromParcel(Parcel in) {
            return new GeofenceImpl(in);
        }

        @Override
        public final GeofenceImpl[] newArray(int size) {
            return new GeofenceImpl[size];
        }
    };
    /**
     * Does the point-in-polygon and floor test for isIncluded, and supplies the bounds, the floor
     * and the vertex list.
     */
    public final FloorPolygon shape;
    private final String geofenceId;
    private final String fenceName;
    private final JSONObject payload;
    private final boolean cloud;

    public GeofenceImpl(ArrayList<double[]> edges, String geofenceId, String geofenceName,
                          JSONObject payload, Integer floorNumber, boolean isCloudGeofence) {
        shape = new FloorPolygon(edges, floorNumber);
        this.geofenceId = geofenceId;
        // A null name becomes an empty string, so equals, hashCode and toString can call methods
        // on fenceName directly.
        this.fenceName = geofenceName == null ? "" : geofenceName;
        if (payload == null) {
            // A missing payload becomes an empty object, so hasPayload reports false and toString
            // always yields "{}".
            this.payload = new JSONObject();
        } else {
            this.payload = payload;
        }
        this.cloud = isCloudGeofence;
    }

    @Override
    public final IAGeofence.Builder newBuilder() {
        return new IAGeofence.Builder(this);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    protected GeofenceImpl(Parcel in) throws IllegalArgumentException {
        // re-create the edges array
        int edgeCount = in.readInt();
        ArrayList<double[]> edgeList = new ArrayList<>();
        for (int i = 0; i < edgeCount; i++) {
            // Each vertex is read into a fresh two-element array, so the writer must store exactly
            // two values per vertex.
            double[] edge = new double[2];
            in.readDoubleArray(edge);
            edgeList.add(edge);
        }
        this.geofenceId = in.readString();
        this.fenceName = in.readString();
        try {
            // Malformed payload text is reported as IllegalArgumentException rather than the
            // checked JSONException.
            this.payload = new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Pairs with writeValue(getFloor()), so a geofence without a floor comes back with a null
        // floor.
        Integer floorNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shape = new FloorPolygon(edgeList, floorNumber);
        // Any nonzero int reads as true; the writer only ever stores 1 or 0.
        this.cloud = (in.readInt() != 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isIncluded(double latitude, double longitude, Integer floorNumber) {
        // The floor goes into the query point so that FloorPolygon.contains decides floor matching
        // as well as position.
        GeoPoint location = new GeoPoint(latitude, longitude, floorNumber);
        return shape.contains(location);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // store the edges array
        ArrayList<double[]> edges = getEdges();
        out.writeInt(edges.size());
        for (double[] edge : edges) {
            out.writeDoubleArray(edge);
        }
        out.writeString(geofenceId);
        out.writeString(fenceName);
        out.writeString(payload.toString());
        out.writeValue(getFloor());
        out.writeInt((cloud ? 1 : 0));
    }

    @Override
    public final Long getExpirationTime() {
        return null;
    }

    @Override
    public final boolean hasExpirationTime() {
        return false;
    }

    @Override
    public final int getTransitionTypes() {
        // Every geofence of this class reports both ENTER and EXIT, with no expiration or
        // loitering delay.
        return GEOFENCE_TRANSITION_ENTER | GEOFENCE_TRANSITION_EXIT;
    }

    @Override
    public final Long getLoiteringDelay() {
        return null;
    }

    @Override
    public final boolean hasLoiteringDelay() {
        return false;
    }

    @Override
    public final String getId() {
        return this.geofenceId;
    }

    @Override
    public final String getName() {
        return this.fenceName;
    }

    @Override
    public final double getMaxLatitude() {
        return shape.polygon.bounds.maxLatitude;
    }

    @Override
    public final double getMinLatitude() {
        return shape.polygon.bounds.minLatitude;
    }

    @Override
    public final double getMaxLongitude() {
        return shape.polygon.bounds.maxLongitude;
    }

    @Override
    public final double getMinLongitude() {
        return shape.polygon.bounds.minLongitude;
    }

    @Override
    public final JSONObject getPayload() throws IllegalArgumentException {
        try {
            // Reparsing the JSON text gives the caller a separate object, so edits to it leave
            // this geofence unchanged.
            return new JSONObject(payload.toString());  // make a copy
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final Integer getFloor() {
        return shape.floor;
    }

    @Override
    public final boolean hasFloor() {
        return shape.floor != null;
    }

    @Override
    public final boolean hasPayload() {
        return payload.length() > 0;
    }

    @Override
    public final boolean isCloudGeofence() {
        return cloud;
    }

    @Override
    public final ArrayList<double[]> getEdges() {
        Polygon poly = shape.polygon;
        ArrayList<double[]> edges = new ArrayList<>();
        // Returns every vertex except the last; for example, five stored vertices give four
        // entries. With no vertices the bound is -1 and the list is empty. writeToParcel writes
        // this shortened list.
        for (int i = 0; i < poly.vertices.size() - 1; i++) {
            edges.add(poly.vertices.get(i));
        }
        return edges;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GeofenceImpl e = (GeofenceImpl) o;
        // Compares the same fields hashCode uses, with the payload compared as JSON text rather
        // than by object identity.
        if (!this.shape.equals(e.shape)) {
            return false;
        } else if (!this.geofenceId.equals(e.geofenceId)) {
            return false;
        } else if (!this.fenceName.equals(e.fenceName)) {
            return false;
        } else if (!this.payload.toString().equals(e.payload.toString())) {
            return false;
        } else {
            return this.cloud == e.cloud;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the shape hash, then each char of id, name and payload text, with multiplier 37.
        // For example, with shape hash h and id "a" (97), the value after the id is 37*(37+h)+97.
        // Int overflow simply wraps.
        int result = 1;
        result = 37 * result + this.shape.hashCode();
        for (char aGeofenceId : this.geofenceId.toCharArray()) {
            result = 37 * result + aGeofenceId;
        }
        for (char aFenceName : this.fenceName.toCharArray()) {
            result = 37 * result + aFenceName;
        }
        for (char aPayload : this.payload.toString().toCharArray()) {
            result = 37 * result + aPayload;
        }
        result = 37 * result + (cloud ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "IAGeofence{"
                + "id=" + this.geofenceId
                + ',' + "name=" + this.fenceName
                + ',' + "edges=" + this.shape.polygon.toString()
                + ',' + "payload=" + this.payload.toString()
                + ',' + "floor=" + (getFloor() != null ? getFloor().toString() : "null")
                + ',' + "isCloudGeofence=" + (cloud ? "true" : "false")
                + '}';
    }
}
