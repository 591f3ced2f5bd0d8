/*
 * Decodes the first 8 bytes of an archive header as two little-endian ints: the entry count at 0
 * and a data size at 4. EffectLoader reads only the count.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

public final class FileHeader {
    public int count;
    private int dataSize;

    public FileHeader(byte[] data) {
        this.count = (data[3] & 255) << 24;
        this.count |= (data[2] & 255) << 16;
        this.count |= (data[1] & 255) << 8;
        this.count |= data[0] & 255;
        this.dataSize = (data[7] & 255) << 24;
        this.dataSize |= (data[6] & 255) << 16;
        this.dataSize |= (data[5] & 255) << 8;
        this.dataSize |= data[4] & 255;
    }
}
