package com.alrirex.android.sdk._internal;

/**
 * A scanner of one type (1 wifi, 2 BLE). It runs while at least one owner has it started, at the
 * shortest interval asked. The radio itself is the device and is not driven here.
 */
public final class Scanner extends ScanClient {

    public final int type;
    public boolean running;
    public int interval;

    public Scanner(int type) {
        this.type = type;
    }

    @Override
    public void refresh() {
        running = !requests.isEmpty();
        interval = requests.values().stream().mapToInt(s -> s.interval).min().orElse(0);
    }
}
