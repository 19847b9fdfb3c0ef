package com.alrirex.android.sdk;

import android.os.Bundle;

/**
 * Receives the positions and the service state that an IALocationManager reports.
 */
public interface IALocationListener {

    void onLocationChanged(IALocation location);

    /**
     * @param status the service status: 0 out of service, 2 available
     * @param extras holds the whole state as a ServiceState under "serviceState"
     */
    void onStatusChanged(String provider, int status, Bundle extras);
}
