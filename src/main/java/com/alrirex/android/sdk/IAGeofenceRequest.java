package com.alrirex.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrirex.android.sdk._internal.GeofenceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a set of geofences to monitor for. Can contain multiple geofences to represent
 * multiple regions of interest, or a single geofence for one region.
 * <p>
 * The initial trigger setting is deprecated and has no effect.
 * </p>
 */
public final class IAGeofenceRequest implements Parcelable {

    /**
     * Initial trigger flag, set when initial trigger is on ENTER transitions.
     * <p>
     * Here, initial ENTER transition means that if you request geofences and are
     * already at a location that can be determined as being inside the geofence,
     * the system can immediately generate an ENTER transition.
     * </p>
     *
     * @deprecated no internal state for geofences
     */
    @Deprecated
    public static final int INITIAL_TRIGGER_ENTER = 1;

    /**
     * Initial trigger flag, set when initial trigger is on EXIT transitions.
     * <p>
     * Here, initial EXIT transition means that if you request geofences and are
     * already at a location that can be determined as being outside the geofence,
     * the system can immediately generate an EXIT transition.
     * </p>
     *
     * @deprecated no internal state for geofences
     */
    @Deprecated
    public static final int INITIAL_TRIGGER_EXIT = 16;


    /**
     * Never null after construction: both constructors assign a list.
     */
    final private List<IAGeofence> geofences;
    final private boolean          cloudGeofences;

    /**
     * Takes the builder's list without copying it. This is harmless because the builder only ever
     * replaces its list and never adds to a list it has already handed over.
     */
    public IAGeofenceRequest(Builder builder) {
        // A cloud-only request may have no geofence list; keep an empty one instead
        this.geofences = builder.geofences != null ? builder.geofences : new ArrayList<IAGeofence>();
        this.cloudGeofences = builder.cloudGeofences;
    }

    /**
     * Gets list of geofences in this request.
     * This is a defensive copy, so manipulating the return value will have no effect on this request.
     *
     * @return List of geofences
     */
    public final List<IAGeofence> getGeofences() {
        // Shallow copy: callers get a new list, but the geofence objects are shared with this
        // request.
        List<IAGeofence> geofences = new ArrayList<IAGeofence>();

        if (this.geofences != null) {
            geofences.addAll(this.geofences);
        }

        return geofences;
    }

    /**
     * Gets initial trigger.
     * <p>
     * Here, initial trigger means that if you request geofences and are
     * already at a location that can be determined as being inside or outside the geofence,
     * the system can already start a dwell timer or immediately generate an ENTER transition.
     * </p>
     *
     * @return always {@link #INITIAL_TRIGGER_ENTER}
     * @deprecated no internal state for geofences
     */
    @Deprecated
    public final int getInitialTrigger() {
        // Fixed value; the builder ignores any trigger passed to withInitialTrigger.
        return INITIAL_TRIGGER_ENTER;
    }

    /**
     * @return whether cloud geofences are used
     */
    public final boolean hasCloudGeofences() {
        return cloudGeofences;
    }

    public static final Parcelable.Creator<IAGeofenceRequest> CREATOR = new Parcelable.Creator() {
        @Override
        public IAGeofenceRequest createFromParcel(Parcel in) {
            return new IAGeofenceRequest(in);
        }

        @Override
        public IAGeofenceRequest[] newArray(int size) {
            return new IAGeofenceRequest[size];
        }
    };

    protected IAGeofenceRequest(Parcel in) {
        // Wire order is count, then each geofence, then the cloud flag. It must match
        // writeToParcel exactly, or every later field is read from the wrong offset.
        int num = in.readInt();
        List<IAGeofence> geofences = new ArrayList<IAGeofence>();

        for (int i = 0; i < num; i++) {
            // The GeofenceImpl class loader lets the parcel instantiate that class outside the
            // default loader.
            geofences.add(in.<GeofenceImpl>readParcelable(GeofenceImpl.class.getClassLoader()));
        }

        this.geofences = geofences;
        this.cloudGeofences = (in.readInt() != 0);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.geofences.size());

        for (IAGeofence gf : this.geofences) {
            // Only GeofenceImpl instances can be written: any other IAGeofence implementation
            // throws ClassCastException here.
            out.writeParcelable((GeofenceImpl) gf, flags);
        }
        // Written as 1 or 0 because the reader treats any non-zero int as true.
        out.writeInt(cloudGeofences ? 1 : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        else if ((obj == null) || (this.getClass() != obj.getClass())) return false;

        IAGeofenceRequest other = (IAGeofenceRequest) obj;

        // Equality is order-sensitive, so the same geofences in a different order compare unequal.
        if (geofences.size() != other.geofences.size()) return false;
        for (int i = 0, n = geofences.size(); i < n; i++) {
            if (!geofences.get(i).equals(other.geofences.get(i))) return false;
        }
        if (cloudGeofences != other.cloudGeofences) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        // The order-sensitive hash keeps it consistent with equals. For example, one geofence with
        // hash h and the cloud flag set gives 37 * (37 + h) + 1 = 1370 + 37h.
        for (IAGeofence curr : geofences) {
            hash = 37 * hash + curr.hashCode();
        }
        hash = 37 * hash + (cloudGeofences ? 1 : 0);

        return hash;
    }

    /**
     * Static builder for {@link IAGeofenceRequest} objects.
     */
    public static class Builder {

        private boolean cloudGeofences;
        private List<IAGeofence> geofences;

        /**
         * Creates a builder.
         */
        public Builder() {
        }

        /**
         * Adds a list of geofences. This will overwrite any previous setting.
         * <p>
         * Should contain at least one geofence unless cloud geofences are used.
         * </p>
         *
         * @param geofences a list of geofences.
         * @return a reference to this object
         */
        public Builder withGeofences(List<IAGeofence> geofences) {
            List<IAGeofence> geofenceCopies = new ArrayList<IAGeofence>();
            // Copies so that later changes to the caller's list do not alter the request. A null
            // list throws NullPointerException from addAll.
            geofenceCopies.addAll(geofences);

            this.geofences = geofenceCopies;

            return this;
        }

        /**
         * Adds a singular geofence. This will overwrite any previous setting.
         *
         * @param geofence a single geofence.
         * @return a reference to this object
         */
        public Builder withGeofence(IAGeofence geofence) {
            // Replaces any list set earlier rather than appending to it.
            this.geofences = new ArrayList<IAGeofence>();
            this.geofences.add(geofence);

            return this;
        }

        /**
         * Sets the initial trigger.
         *
         * @param initialTrigger the initial trigger
         * @return a reference to this object
         * @deprecated no internal state for geofences
         */
        @Deprecated
        public Builder withInitialTrigger(int initialTrigger) {
            return this;
        }

        /**
         * @param useCloudGeofences The flag to use cloud geofences.
         * @return a reference to this object
         */
        public Builder withCloudGeofences(boolean useCloudGeofences) {
            cloudGeofences = useCloudGeofences;
            return this;
        }

        /**
         * Creates the geofence request.
         *
         * @return a new geofence request
         */
        public IAGeofenceRequest build() {
            // Some sanity checks
            if ((geofences == null || geofences.size() == 0) && !cloudGeofences) {
                // An empty or missing geofence list is accepted only when cloud geofences are
                // enabled; the request constructor then substitutes an empty list for null.
                throw new IllegalArgumentException("No geofences added.");
            }
            return new IAGeofenceRequest(this);
        }
    }
}
