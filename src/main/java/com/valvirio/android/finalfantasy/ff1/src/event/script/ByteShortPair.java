/*
 * Keeps a caller's short array by reference, together with a public byte tag.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class ByteShortPair {
    private short[] data;
    public byte tag;

    public ByteShortPair(short[] data, byte tag) {
        this.data = data;
        this.tag = tag;
    }
}
