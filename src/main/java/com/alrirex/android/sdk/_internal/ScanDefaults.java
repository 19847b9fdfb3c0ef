package com.alrirex.android.sdk._internal;

/**
 * Default scan limits.
 */
public final class ScanDefaults {

    /** Milliseconds added to a request's fastest interval. */
    public static long intervalPadding() {
        return 200L;
    }

    /** The longest scan interval in milliseconds. */
    public static long maxInterval() {
        return 80000L;
    }

    /** The most wifi results kept from one scan. */
    public static int wifiScanLimit() {
        return 500;
    }
}
