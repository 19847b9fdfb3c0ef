/*
 * Names the Bundle keys that ScanSettings.extras may carry.
 */
package com.alrirex.android.sdk._internal;

/**
 * Keys of ScanSettings.extras.
 */
public final class ScanExtras {

    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_LIMIT = "limit";
}
