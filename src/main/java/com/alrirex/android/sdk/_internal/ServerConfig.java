package com.alrirex.android.sdk._internal;

/**
 * Scan configuration sent by the server.
 */
public final class ServerConfig {

    /** Either part may be null when the server leaves it unchanged. */
    public static final class Update {
        public RangingConfig rangingConfig;
        public WifiConfig wifiConfig;
    }

    /** mode 3 ranges with the zone and pulse scanners, 2 with pulse only. */
    public static final class RangingConfig {
        public int mode;
    }

    public static final class WifiConfig {
        /** The wifi scan interval. */
        public long interval;
    }
}
