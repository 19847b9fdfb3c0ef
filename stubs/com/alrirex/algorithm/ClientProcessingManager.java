package com.alrirex.algorithm;

/**
 * Stand-in for the positioning engine, which no registry serves: it keeps the positioning mode
 * that it is set to (0 stopped, 1 all scanners, 2 on request).
 */
public class ClientProcessingManager {

    public int positioningMode;

    public void setPositioningMode(long time, int mode) {
        positioningMode = mode;
    }
}
