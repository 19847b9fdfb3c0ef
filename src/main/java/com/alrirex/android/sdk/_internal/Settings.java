package com.alrirex.android.sdk._internal;

import android.os.Handler;

import org.json.JSONObject;

/**
 * What the SDK's parts share: the clock, the handler that results are delivered on and the
 * remote configuration.
 */
public final class Settings {

    public final Clock clock = new Clock();
    public final Threading threading;
    public final RemoteConfig remoteConfig = new RemoteConfig();

    public Settings(Handler handler) {
        threading = new Threading(handler);
    }

    public static final class Clock {
        public long now() {
            return System.currentTimeMillis();
        }
    }

    public static final class Threading {
        public final Handler handler;

        Threading(Handler handler) {
            this.handler = handler;
        }
    }

    public static final class RemoteConfig {
        public final JSONObject json = new JSONObject();
    }
}
