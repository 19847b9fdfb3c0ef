/*
 * Parcelable service status made of a category, a status code and optional extras, written to and
 * read from a Parcel in that order.
 */
package com.alrirex.android.sdk._internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceState implements Parcelable {

    public static final Parcelable.Creator<ServiceState> CREATOR =
            new Parcelable.Creator<ServiceState>() {
                @Override
                public final ServiceState createFromParcel(Parcel in) {
                    return new ServiceState(in);
                }

                @Override
                public final ServiceState[] newArray(int size) {
                    return new ServiceState[size];
                }
            };
    public final int category;
    public final int status;
    public final Bundle extras;

    /**
     * Status-only instances always use category 1 and carry no extras.
     */
    public ServiceState(int status) {
        this.category = 1;
        this.status = status;
        extras = null;
    }

    private ServiceState(Parcel in) {
        this.category = in.readInt();
        this.status = in.readInt();
        extras = in.readBundle();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(category);
        dest.writeInt(status);
        dest.writeBundle(extras);
    }

    @Override
    public final String toString() {
        return "IAServiceState{" +
                "category=" + category +
                ", status=" + status +
                ", extras=" + extras +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceState e = (ServiceState) o;
        // Extras are ignored, so two states are equal whenever category and status match.
        return category == e.category
                && status == e.status;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields equals compares, e.g. category 1 and status 2 give 31 + 2 =
        // 33.
        int result = category;
        result = 31 * result + status;
        return result;
    }
}
