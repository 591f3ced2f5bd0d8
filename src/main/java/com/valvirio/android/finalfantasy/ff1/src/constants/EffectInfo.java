/*
 * Parses one 36-byte archive table entry: a 22-byte name, a 16-bit hash at 22, then the offset,
 * packed size and unpacked size as 32-bit ints at 24, 28 and 32. The byte-array constructor builds
 * each number little-endian by hand, and the ByteCursor constructor reads the same fields through
 * the cursor's getters.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class EffectInfo {
    public int hash;
    public String name;
    public int offset;
    public int size;
    public int unpackedSize;

    public EffectInfo(ByteCursor cr) {
        // trim strips every char up to space, NUL included, so the padding of the fixed 22-byte
        // field is dropped.
        this.name = new String(cr.getData(), cr.getOffset(), 22).trim();
        this.hash = cr.getShort(22);
        this.offset = cr.getInt(24);
        this.size = cr.getInt(28);
        this.unpackedSize = cr.getInt(32);
    }

    public EffectInfo(byte[] data) {
        this.name = new String(data, 0, 22).trim();
        this.hash = (data[23] & 255) << 8;
        this.hash |= data[22] & 255;
        this.offset = (data[27] & 255) << 24;
        this.offset |= (data[26] & 255) << 16;
        this.offset |= (data[25] & 255) << 8;
        this.offset |= data[24] & 255;
        this.size = (data[31] & 255) << 24;
        this.size |= (data[30] & 255) << 16;
        this.size |= (data[29] & 255) << 8;
        this.size |= data[28] & 255;
        this.unpackedSize = (data[35] & 255) << 24;
        this.unpackedSize |= (data[34] & 255) << 16;
        this.unpackedSize |= (data[33] & 255) << 8;
        this.unpackedSize |= data[32] & 255;
    }
}
