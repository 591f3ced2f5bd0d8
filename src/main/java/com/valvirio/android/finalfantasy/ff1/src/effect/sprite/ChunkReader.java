package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class ChunkReader extends ByteCursor {
    public ChunkReader(ByteCursor base, int chunkIndex) {
        // The base cursor gets chunkIndex + 3, so chunk 0 passes 3.
        super(base, chunkIndex + 3);
    }
}
