package com.alrirex.android.sdk._internal;

import java.util.HashMap;

/**
 * A client of the ScanHub, holding what each owner asked of it.
 */
public abstract class ScanClient {

    final HashMap<ScanOwner, ScanSettings> requests = new HashMap<>();

    /** Drops what the owner started here. */
    public void release(ScanOwner owner) {
        requests.remove(owner);
        refresh();
    }

    /** Applies the owners' requests. */
    public abstract void refresh();
}
