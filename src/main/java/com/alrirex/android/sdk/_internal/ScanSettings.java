package com.alrirex.android.sdk._internal;

import android.os.Bundle;
import android.os.Handler;

/**
 * What an owner asks of a scanner: the interval, the handler for results and extras (see
 * ScanExtras).
 */
public final class ScanSettings {

    public final int interval;
    public final Handler handler;
    public final Bundle extras;

    private ScanSettings(Builder builder) {
        interval = builder.interval;
        handler = builder.handler;
        extras = builder.extras;
    }

    public static final class Builder {
        public int interval;
        public Handler handler;
        public Bundle extras;

        public void ensureExtras() {
            if (extras == null) {
                extras = new Bundle();
            }
        }

        public ScanSettings build() {
            return new ScanSettings(this);
        }
    }
}
