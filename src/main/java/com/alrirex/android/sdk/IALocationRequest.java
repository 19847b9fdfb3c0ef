package com.alrirex.android.sdk;

/**
 * How positions are asked for. Priority 2 runs every scanner; any other priority scans on
 * request, at most as often as the fastest interval in milliseconds.
 */
public class IALocationRequest {

    private int priority;
    private long fastestInterval;

    public static IALocationRequest create() {
        IALocationRequest request = new IALocationRequest();
        request.priority = 2;
        return request;
    }

    public int getPriority() {
        return priority;
    }

    public IALocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public IALocationRequest setFastestInterval(long fastestInterval) {
        this.fastestInterval = fastestInterval;
        return this;
    }
}
