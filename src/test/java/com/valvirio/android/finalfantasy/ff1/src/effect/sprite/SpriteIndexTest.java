package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import msf.core.ByteCursor;
import org.junit.Test;

public class SpriteIndexTest {
    @Test
    public void tileAnimationsAreFoundByTileAndPage() {
        // One header (21 bytes, key count 2) and its keys from byte 24: (tile, page) pairs.
        ByteCursor data = new ByteCursor(new byte[32], 0);
        data.setInt(0, 2);
        data.setShort(24, 0x105);
        data.setShort(26, 2);
        data.setShort(28, 0x33);
        data.setShort(30, 0);
        SpriteIndex index = new SpriteIndex();
        index.add(data, 0);
        index.rebuildIndex();
        assertEquals(2, index.find(0x105, 2).getWidth());
        assertEquals(2, index.find(0x33, 0).getWidth());
        assertNull(index.find(0x105, 0));
        assertNull(index.find(0x33, 1));
    }
}
