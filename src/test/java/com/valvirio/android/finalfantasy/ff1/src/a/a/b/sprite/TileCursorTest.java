package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import static org.junit.Assert.assertEquals;

import msf.core.ByteCursor;
import org.junit.Test;

public class TileCursorTest {
    /** A sprite's frames stepped as SpriteManager steps them: frame 0 for 1 tick, then frame 1 for 2 ticks. */
    @Test
    public void spriteAnimationStepsThroughItsFramesThenStopsOrLoops() {
        ByteCursor data = new ByteCursor(new byte[48], 0);
        data.setShort(8, 6);      // frame offsets from short 6
        data.setShort(10, 8);     // block offsets from short 8
        data.setShort(12, 20);    // frame 0 at byte 40
        data.setShort(14, 22);    // frame 1 at byte 44
        data.setShort(16, 10);    // block 0 at byte 20
        data.setShort(24, 2);     // two columns: (frame 0, 1 tick), (frame 1, 2 ticks)
        data.setShort(28, 1);
        data.setShort(30, 1);
        data.setShort(32, 2);
        data.setShort(40, 0xA0);
        data.setShort(44, 0xA1);
        TextureTable table = new TextureTable((byte) 0);
        table.setBuffer(data);
        for (int flags = 1; flags <= 3; flags += 2) {
            TileCursor cursor = new TileCursor();
            cursor.begin(table, 0, flags);
            int[] shown = new int[4];
            for (int tick = 0; tick < 4; tick++) {
                shown[tick] = cursor.advance().getShort(0);
            }
            // One-shot: holds frame 1 and stops animating; looping (bit 1): back to frame 0.
            assertEquals(flags == 1 ? "[160, 161, 161, 161]" : "[160, 161, 161, 160]", java.util.Arrays.toString(shown));
            assertEquals(flags == 1 ? 0 : 3, cursor.getFlags());
        }
    }
}
