/*
 * Decides which scanners run through ScanHub for a positioning session, all registered under one
 * ScanOwner. start chooses positioning mode 1 with all scanners for a null or priority-2 request,
 * and otherwise mode 2 with a one-shot scan and a padded BLE interval. It then applies ranging,
 * Wi-Fi, BLE and passive scanners. BLE runs only inside the window set by setBleTimeout. stop
 * halts everything and sets mode 0. The scanner fields may be null and each use checks them, but
 * the parallel scanners and scanSettings arrays must be assigned before start or stop.
 */
package com.alrirex.android.sdk._internal;

import android.os.SystemClock;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.android.sdk.IALocationRequest;

public final class PositioningScanner {

    /**
     * A single owner identifies every start and stop made here, and detachListeners releases
     * clients by it.
     */
    ScanOwner owner;
    final Settings settings;
    final ClientProcessingManager positioningManager;
    final ScanHub scanHub;
    Scanner[] scanners;
    ScanSettings[] scanSettings;
    Scanner wifiScanner;
    Scanner bleScanner;
    Scanner zoneScanner;
    Scanner pulseScanner;
    Scanner passiveScanner;
    private long bleInterval = -1;
    private long appliedInterval = -1;
    private long bleTimeout;
    private long bleStartTime;
    /**
     * Holds the ranging mode currently applied, or -1 when none is; stopRanging resets it.
     */
    private int positioningMode = -1;

    PositioningScanner(Settings settings, ScanHub scanHub,
                       ClientProcessingManager positioningManager) {
        this.settings = settings;
        this.scanHub = scanHub;
        this.positioningManager = positioningManager;
        owner = new ScanOwner();
    }

    public final void start(IALocationRequest request, ServerConfig.Update update) {
        if (request == null || request.getPriority() == 2) {
            positioningManager.setPositioningMode(settings.clock.now(), 1);
            startAllScanners();
        } else {
            positioningManager.setPositioningMode(settings.clock.now(), 2);
            stopAllScanners();
            startOneShotScan();
            // pad the fastest interval by 200 ms, capped at 80 s
            // Example: a fastest interval of 1000 gives 1200, and 90000 is capped to 80000.
            // bleInterval is assigned only here, so other starts keep the last value or -1.
            long interval = request.getFastestInterval() + ScanDefaults.intervalPadding();
            if (interval > ScanDefaults.maxInterval()) {
                interval = ScanDefaults.maxInterval();
            }
            bleInterval = interval;
        }
        if (update != null && update.rangingConfig != null) {
            // When the server changes the ranging mode, the zone and pulse scanners from the old
            // mode are stopped first. stopRanging sets the mode to -1, and the next line then
            // records the new one.
            if (positioningMode >= 0 && positioningMode != update.rangingConfig.mode) {
                stopRanging();
            }
            positioningMode = update.rangingConfig.mode;
            // A bleInterval that was never set (-1) is treated as 0.
            long interval = bleInterval < 0 ? 0 : bleInterval;
            ScanSettings.Builder builder = new ScanSettings.Builder();
            // The cast applies to interval before the multiply, so this is int arithmetic. For
            // example, 1200 becomes 1200000.
            builder.interval = (int) interval * 1000;
            ScanSettings s = builder.build();
            // Only modes 3 (zone and pulse) and 2 (pulse) start scanners; other modes are recorded
            // but start nothing.
            switch (positioningMode) {
                case 3:
                    if (zoneScanner != null) {
                        scanHub.start(owner, zoneScanner, s);
                    }
                    if (pulseScanner != null) {
                        scanHub.start(owner, pulseScanner, s);
                    }
                    break;
                case 2:
                    if (pulseScanner != null) {
                        scanHub.start(owner, pulseScanner, s);
                    }
                    break;
            }
        }
        long wifiInterval;
        if (update != null && update.wifiConfig != null) {
            wifiInterval = update.wifiConfig.interval;
        } else {
            // Without a server Wi-Fi config, Wi-Fi follows bleInterval. On a first call with
            // neither set, both values are -1, so nothing is stopped.
            wifiInterval = bleInterval;
        }
        // Wi-Fi is stopped only when its interval changes, so the start below restarts it with the
        // new settings.
        if (appliedInterval != wifiInterval) {
            stopWifi();
            appliedInterval = wifiInterval;
        }
        if (wifiScanner != null) {
            long interval = appliedInterval < 0 ? 0 : appliedInterval;
            ScanSettings.Builder builder = new ScanSettings.Builder();
            builder.handler = this.settings.threading.handler;
            builder.ensureExtras();
            builder.extras.putBoolean(ScanExtras.KEY_ENABLED, true);
            builder.ensureExtras();
            builder.extras.putInt(ScanExtras.KEY_LIMIT, ScanDefaults.wifiScanLimit());
            // As above, the int cast happens before the multiply.
            builder.interval = (int) interval * 1000;
            ScanSettings settings = builder.build();
            scanHub.start(owner, wifiScanner, settings);
        }
        // BLE restarts here only if a positive timeout was set and its window has not yet run out.
        resumeBle();
        if (passiveScanner != null) {
            ScanSettings settings = new ScanSettings.Builder().build();
            scanHub.start(owner, passiveScanner, settings);
        }
    }

    public final void stop() {
        stopAllScanners();
        stopWifi();
        stopBle();
        if (passiveScanner != null) {
            scanHub.stop(owner, passiveScanner);
        }
        stopRanging();
        // The positioning mode is set to 0 after all scanners and ranging have been stopped.
        positioningManager.setPositioningMode(settings.clock.now(), 0);
    }

    /**
     * Does nothing without a BLE scanner. A positive timeout starts the window now and starts BLE;
     * zero or a negative value stops BLE.
     */
    public final void setBleTimeout(long timeoutMs) {
        if (bleScanner == null) {
            return;
        }
        bleTimeout = timeoutMs;
        if (timeoutMs > 0) {
            bleStartTime = SystemClock.elapsedRealtime();
            startBle();
        } else {
            stopBle();
        }
    }

    public final void setWifiActive(boolean active) {
        if (bleScanner == null) {
            return;
        }
        // Turns BLE on or off: true resumes it within any remaining timeout window, and false
        // stops it.
        if (active) {
            resumeBle();
        } else {
            stopBle();
        }
    }

    private void resumeBle() {
        if (bleScanner == null) {
            return;
        }
        if (bleTimeout > 0 && remainingTime() > 0) {
            startBle();
        }
    }

    protected final long remainingTime() {
        // Uses the monotonic elapsedRealtime clock. For example, a timeout of 10000 set at 50000
        // leaves 4000 at 56000; a negative result means the window has closed.
        return bleTimeout - (SystemClock.elapsedRealtime() - bleStartTime);
    }

    protected final void stopBle() {
        if (bleScanner != null) {
            scanHub.stop(owner, bleScanner);
        }
    }

    private void startBle() {
        if (bleScanner == null) {
            return;
        }
        // Defaults to the remote config value or 1000; a positive bleInterval from start overrides
        // it. The value then goes through the same int cast and ×1000 (1000 becomes 1000000).
        long interval = this.settings.remoteConfig.json.optLong("bleScanMaxNotifyInterval", 1000L);
        if (bleInterval > 0) {
            interval = bleInterval;
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.handler = this.settings.threading.handler;
        builder.interval = (int) interval * 1000;
        ScanSettings settings = builder.build();
        scanHub.start(owner, bleScanner, settings);
    }

    final void startAllScanners() {
        // Index i pairs each scanner with its settings, so both arrays must have the same length;
        // each scanner is refreshed right after it is started.
        for (int i = 0, n = scanners.length; i < n; i++) {
            Scanner scanner = scanners[i];
            ScanSettings scanSettings = this.scanSettings[i];
            scanHub.start(owner, scanner, scanSettings);
            scanner.refresh();
        }
    }

    public final void detachListeners() {
        // Locks the hub's client list so the iteration does not run while other code holding the
        // same lock changes it.
        synchronized (scanHub.clients) {
            for (ScanClient client : scanHub.clients) {
                client.release(owner);
            }
        }
    }

    private void stopWifi() {
        if (wifiScanner != null) {
            scanHub.stop(owner, wifiScanner);
        }
    }

    private void stopRanging() {
        positioningMode = -1;
        if (zoneScanner != null) {
            scanHub.stop(owner, zoneScanner);
        }
        if (pulseScanner != null) {
            scanHub.stop(owner, pulseScanner);
        }
    }

    public final void startOneShotScan() {
        // Takes scanner 1 from the hub rather than the wifiScanner field, starts it under the same
        // owner and refreshes it.
        Scanner wifi = scanHub.getScanner(1);
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.interval = 3;
        builder.handler = this.settings.threading.handler;
        ScanSettings settings = builder.build();
        scanHub.start(owner, wifi, settings);
        wifi.refresh();
    }

    final void stopAllScanners() {
        // Each scanner is refreshed right after it is stopped, as in startAllScanners.
        for (Scanner scanner : scanners) {
            scanHub.stop(owner, scanner);
            scanner.refresh();
        }
    }
}
