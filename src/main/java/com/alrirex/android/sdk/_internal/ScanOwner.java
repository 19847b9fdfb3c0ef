package com.alrirex.android.sdk._internal;

/**
 * Who starts scanners on the ScanHub: a scanner runs while any owner has it started.
 */
public final class ScanOwner {
}
