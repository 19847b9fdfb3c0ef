package com.alrirex.android.sdk;

import android.os.Parcelable;

import com.alrirex.android.sdk._internal.GeofenceImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Defines the geofence region.
 *<p>
 * A geofence is a region of interest defined by a 2D polygon that can contain arbitrary
 * many number of edges. Each edge is an array of two doubles, which describe the latitude
 * and the longitude of a corner as specified by the WGS84 coordinate system. The order of
 * edges in a geofence should describe the geometric shape equivalent regardless of whether
 * the geofence is clockwise or counter-clockwise.
 *</p>
 * <p>
 * Optionally, a geofence can also have additional attributes, such as a floor setting,
 * an opaque string identifier, as well as an arbitrary JSON string field.
 *</p>
 */
public interface IAGeofence extends Parcelable {

    /**
     * A transition type flag for an enter event.
     */
    int GEOFENCE_TRANSITION_ENTER = 1;

    /**
     * A transition type flag for an exit event.
     */
    int GEOFENCE_TRANSITION_EXIT = 16;

    /**
     * A transition type flag for a dwell event.
     *<p>
     * Note that this flag must not be used any longer.
     *</p>
     *
     * @deprecated This value is no longer used.
     */
    @Deprecated
    int GEOFENCE_TRANSITION_DWELL = 256;

    /**
     * Gets the opaque string identifier of the geofence.
     */
    String getId();

    /**
     * Gets the name of the geofence.
     */
    String getName();

    /**
     * Gets the edge coordinates.
     */
    ArrayList<double[]> getEdges();

    /**
     * Checks if the coordinate is contained in the geofence.
     * @param latitude latitude of coordinate in degrees
     * @param longitude longitude of coordinate in degrees
     * @param floor floor level of coordinate
     * @return true if the point is contained, false otherwise.
     */
    boolean isIncluded(double latitude, double longitude, Integer floor);

    /**
     * Check if geofence has floor information.
     */
    boolean hasFloor();

    /**
     * Gets the floor of the geofence. If the geofence is not floor-specific,
     * that is, {@link #hasFloor()} returns {@code false}, then this is {@code null}.
     */
    Integer getFloor();

    /**
     * Checks if geofence has a valid payload.
     *<p>
     * A payload is a JSON string. Details depend on the data source.
     * It can also be an empty JsonObject. Notice, however, that
     * this returns false if the payload is null.
     *</p>
     */
    boolean hasPayload();

    /**
     * Gets payload.
     *<p>
     * A payload is a JSON string. Details depend on the data source.
     * Use {@link #hasPayload()} to check if the geofence has a payload.
     *</p>
     * @throws IllegalArgumentException if this geofence does not contain a valid payload.
     */
    JSONObject getPayload() throws IllegalArgumentException;

    /**
     * Static builder for creating geofence objects.
     */
    class Builder {
        private ArrayList<double[]> edges;
        private String id;
        private String name;
        private JSONObject payload;
        private Integer floor;

        /**
         * Stores the list returned by getEdges() without copying it here, so the builder holds
         * whatever list the source geofence hands out.
         */
        public Builder(IAGeofence geofence) {
            this.edges = geofence.getEdges();
            this.id = geofence.getId();
            this.name = geofence.getName();
            // The guard is needed because getPayload() throws IllegalArgumentException when there
            // is no valid payload. Without it, a builder could not be made from such a geofence;
            // the payload stays null, and build() then fills in an empty object.
            if (geofence.hasPayload()) {
                this.payload = geofence.getPayload();
            }
            // Floor stays null when the source is not floor-specific, which keeps hasFloor() false
            // on the rebuilt geofence.
            if (geofence.hasFloor()) {
                this.floor = geofence.getFloor();
            }
        }

        /**
         * Creates a Builder object to construct IAGeofences.
         */
        public Builder() {
        }

        /**
         * Sets the edges of the geofence's 2D polygon.
         * @param edges latitude and longitude coordinate pairs of the edge vertices
         * @return a reference to this object.
         */
        public Builder withEdges(List<double[]> edges) {
            // Copies the outer list so later changes to the caller's list do not reach the
            // builder, but the double[] pairs themselves are shared. A null argument throws
            // NullPointerException here rather than at build().
            this.edges = new ArrayList<>(edges);
            return this;
        }

        /**
         * Sets the opaque string identifier of the geofence.
         * @return a reference to this object.
         */
        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Sets the name of the geofence.
         * <p>Can be any string. Does not have to be unique.</p>
         * @return a reference to this object.
         */
        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets a custom payload JSON object.
         *<p>
         * Details depend on the data source. If no payload is set,
         * an empty JSONObject will be used as the payload.
         *
         * @return a reference to this object.
         * @throws IllegalArgumentException if the provided argument is not a valid
         *     JSONObject.
         */
        public Builder withPayload(JSONObject payload) throws IllegalArgumentException {
            try {
                // The round trip through toString() and parse gives the builder its own JSON
                // object, independent of the caller's. A null payload throws NullPointerException
                // from toString(), not IllegalArgumentException.
                this.payload = new JSONObject(payload.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * Sets the optional floor number
         */
        public Builder withFloor(int floor) {
            // Once set, the floor cannot be cleared back to null through this builder.
            this.floor = floor;
            return this;
        }

        /**
         * Creates the geofence object.
         * @return a new geofence
         */
        public IAGeofence build() {
            // Edges and id are the only required fields; name may stay null. An empty edge list
            // passes this check.
            if (this.edges == null) {
                throw new IllegalArgumentException("Edges not set");
            }
            if (this.id == null) {
                throw new IllegalArgumentException("Id not set");
            }

            // Fills the builder's own field, so the built geofence always carries a non-null
            // payload, and later builds from this builder reuse the same object.
            if (this.payload == null) {
                this.payload = new JSONObject();
            }

            return new GeofenceImpl(edges, id, name, payload, floor, false);
        }

        /**
         * Unused builder setter for backwards compatibility.
         * @deprecated types of geofence transitions are always enter and exit
         */
        @Deprecated
        public Builder withTransitionType(int transitionType) {
            // Kept only so existing callers compile; the argument is ignored.
            return this;
        }

        /**
         * Unused builder setter for backwards compatibility.
         * @deprecated The dwelling geofences are not supported.
         */
        @Deprecated
        public Builder withLoiteringDelay(long loiteringDelayMillis) {
            // Ignored like withTransitionType.
            return this;
        }

        /**
         * Unused builder setter for backwards compatibility.
         * @deprecated The dwelling geofences are not supported.
         */
        @Deprecated
        public Builder withExpirationDuration(long durationMillis) {
            // Ignored like withTransitionType.
            return this;
        }
    }

    /**
     * Obtains a Builder object and copies all fields from the current object to the builder,
     * so that a new modified geofence can be created.
     *
     * @return a new Builder object
     */
    Builder newBuilder();

    /**
     * Checks if the geofence is a cloud geofence.
     *
     * @return true if the geofence is a cloud geofence
     */
    boolean isCloudGeofence();

    /**
     * Checks if the geofence has an expiration time.
     *
     * @deprecated The dwelling geofences are not supported.
     */
    @Deprecated
    boolean hasExpirationTime();

    /**
     * @deprecated The dwelling geofences are not supported.
     */
    @Deprecated
    Long getExpirationTime();

    /**
     * Returns the south most latitude of geofence in degrees.
     *
     * @return the south most latitude of geofence in degrees in WGS84.
     */
    double getMinLatitude();

    /**
     * Returns the west most longitude of geofence in degrees.
     *
     * @return the west most longitude of geofence in degrees in WGS84.
     */
    double getMinLongitude();

    /**
     * Returns the north most latitude of geofence in degrees.
     *
     * @return the north most latitude of geofence in degrees in WGS84.
     */
    double getMaxLatitude();

    /**
     * Returns the east most longitude of geofence in degrees.
     *
     * @return the east most longitude of geofence in degrees in WGS84.
     */
    double getMaxLongitude();

    /**
     * @deprecated The dwelling geofences are not supported.
     */
    @Deprecated
    Long getLoiteringDelay();

    /**
     * @deprecated The dwelling geofences are not supported.
     */
    @Deprecated
    boolean hasLoiteringDelay();

    /**
     * Gets the transition types of the geofence.
     * @deprecated types of geofence transitions are always enter and exit
     */
    @Deprecated
    int getTransitionTypes();
}
