package com.alrirex.android.sdk._internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the device's scanners for their owners.
 */
public final class ScanHub {

    public final List<Scanner> clients = new ArrayList<>();

    /** The scanner of the type, or null when the device has none. */
    public Scanner getScanner(int type) {
        for (Scanner scanner : clients) {
            if (scanner.type == type) {
                return scanner;
            }
        }
        return null;
    }

    /** Starting again replaces the owner's earlier settings. */
    public void start(ScanOwner owner, Scanner scanner, ScanSettings settings) {
        scanner.requests.put(owner, settings);
        scanner.refresh();
    }

    public void stop(ScanOwner owner, Scanner scanner) {
        scanner.release(owner);
    }
}
