package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class ChunkReader extends ByteCursor {
    public ChunkReader(ByteCursor base, int chunkIndex) {
        // The base cursor gets chunkIndex + 3, so chunk 0 passes 3.
        super(base, chunkIndex + 3);
    }

    /** Key of entry j: the tile id, in the first 16 bits of the entry's 4 bytes. */
    public static int getKey(ChunkReader reader, int j) {
        return reader.getUnsignedShort(j * 4);
    }

    /** Group of entry j: the page 0..3, in the second 16 bits. */
    public static int getGroup(ChunkReader reader, int j) {
        return reader.getUnsignedShort(j * 4 + 2);
    }
}
