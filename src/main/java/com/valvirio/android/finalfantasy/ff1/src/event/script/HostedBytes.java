/*
 * Wraps a caller's byte array, storing the reference itself rather than a copy.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class HostedBytes {
    private byte[] bytes;

    public HostedBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
