/*
 * Checks how the PositioningScanner inside a freshly created location manager drives its Wi-Fi,
 * BLE and ranging scanners, and the positioning mode, from requests, server updates, BLE timeouts
 * and detaching. Each test starts or changes scans through the scanner. It then reads the
 * scanners' running flags and intervals and the mode left in the positioning manager: 1 for all
 * scanners, 2 on request, 0 once stopped.
 */
package com.alrirex.android.sdk._internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrirex.android.sdk.IALocationManager;
import com.alrirex.android.sdk.IALocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PositioningScannerTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own manager and
     * scanner and no scan state carries over.
     */
    private final PositioningScanner scanner =
            ((LocationManagerImpl) IALocationManager.create(RuntimeEnvironment.getApplication())).scanner;
    private final Scanner wifi = scanner.wifiScanner;
    private final Scanner ble = scanner.bleScanner;

    private static IALocationRequest onRequest(long fastestInterval) {
        return IALocationRequest.create().setPriority(1).setFastestInterval(fastestInterval);
    }

    @Test
    public void allScannersModeRunsEveryScannerUntilStop() {
        scanner.start(IALocationRequest.create(), null);
        assertTrue(wifi.running);
        assertTrue(ble.running);
        assertEquals(1, scanner.positioningManager.positioningMode);

        scanner.stop();
        assertFalse(wifi.running);
        assertFalse(ble.running);
        assertEquals(0, scanner.positioningManager.positioningMode);
    }

    @Test
    public void otherPriorityScansOnRequestAtPaddedCappedInterval() {
        scanner.start(IALocationRequest.create(), null);
        scanner.start(onRequest(1000), null);
        assertEquals(2, scanner.positioningManager.positioningMode);
        assertFalse(ble.running);
        assertTrue(wifi.running);
        // The expected interval traces a fastest interval of 1000 to 1200 times 1000. At 90000 the
        // padded value passes the cap, so 80000 times 1000 is expected below.
        assertEquals(1200 * 1000, wifi.interval);
        assertEquals(500, wifi.requests.get(scanner.owner).extras.getInt(ScanExtras.KEY_LIMIT));

        scanner.start(onRequest(90000), null);
        assertEquals(80000 * 1000, wifi.interval);

        scanner.stop();
        scanner.startOneShotScan();
        assertTrue(wifi.running);
        assertEquals(3, wifi.interval);
    }

    @Test
    public void serverUpdateSetsRangingAndWifiInterval() {
        // Fresh scanners replace the zone and pulse ones, so the test holds the very objects that
        // the update should drive.
        Scanner zone = scanner.zoneScanner = new Scanner(3);
        Scanner pulse = scanner.pulseScanner = new Scanner(4);
        ServerConfig.Update update = new ServerConfig.Update();
        update.rangingConfig = new ServerConfig.RangingConfig();
        update.rangingConfig.mode = 3;
        update.wifiConfig = new ServerConfig.WifiConfig();
        update.wifiConfig.interval = 5;
        scanner.start(onRequest(1000), update);
        assertTrue(zone.running);
        assertEquals(1200 * 1000, pulse.interval);
        assertEquals(5000, wifi.interval);

        // Mode 2 stops the zone scanner but keeps pulsing. With no Wi-Fi config, the Wi-Fi
        // interval falls back to the padded request value.
        update.rangingConfig.mode = 2;
        update.wifiConfig = null;
        scanner.start(onRequest(1000), update);
        assertFalse(zone.running);
        assertTrue(pulse.running);
        assertEquals(1200 * 1000, wifi.interval);
    }

    @Test
    public void bleWindowOpensAndCloses() {
        scanner.setBleTimeout(5000);
        assertTrue(ble.running);
        assertEquals(1000 * 1000, ble.interval);
        scanner.setWifiActive(false);
        assertFalse(ble.running);
        scanner.setWifiActive(true);
        assertTrue(ble.running);

        // Idling the main looper for six seconds runs past the 5000 timeout, so toggling Wi-Fi no
        // longer restarts BLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        scanner.setWifiActive(false);
        scanner.setWifiActive(true);
        assertFalse(ble.running);

        scanner.setBleTimeout(5000);
        scanner.setBleTimeout(0);
        assertFalse(ble.running);
    }

    @Test
    public void detachListenersReleasesOnlyWhatOwnerStarted() {
        scanner.start(IALocationRequest.create(), null);
        ScanSettings.Builder other = new ScanSettings.Builder();
        other.interval = 7000;
        scanner.scanHub.start(new ScanOwner(), wifi, other.build());
        // While another owner also holds the Wi-Fi scanner, its interval reads 0.
        assertEquals(0, wifi.interval);

        // Detaching releases only this scanner's owner: BLE stops, while Wi-Fi keeps running at
        // the other owner's 7000.
        scanner.detachListeners();
        assertFalse(ble.running);
        assertTrue(wifi.running);
        assertEquals(7000, wifi.interval);
    }
}
