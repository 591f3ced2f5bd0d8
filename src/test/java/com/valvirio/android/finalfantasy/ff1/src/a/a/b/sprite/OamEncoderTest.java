package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.core.ByteCursor;
import msf.core.ShortAccessor;
import msf.lib.MActivityGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OamEncoderTest {
    @Before
    public void startGame() {
        // The game started as the licence launcher starts it, up to its GL set-up.
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, new GlDevice().gl);
    }

    /** A draw state of one 8x8 sprite at y (8 bits), x -8, tile 5. */
    private static DrawState sprite(int y) {
        ByteCursor cell = new ByteCursor(new byte[8], 0);
        cell.setShort(0, 1);
        cell.setShort(2, y);
        cell.setShort(4, 0x01F8);
        cell.setShort(6, 5);
        return new DrawState(2, 0x40, new ShortAccessor(cell));
    }

    @Test
    public void flippedSpriteIsMirroredIntoItsAttributeWords() {
        // y -16; the draw state mirrors it horizontally.
        DrawState state = sprite(0x00F0);
        state.zoom = 0x10000000;
        OamEncoder oam = new OamEncoder();
        assertEquals(127, oam.encode(state));
        // x: -(-8) - 8 + 120 = 120 in bits 16-24, y: -16 + 80 = 64 in bits 0-7, flip bit kept.
        assertEquals(0x10780040, oam.buffer.getInt(0));
        // tile 5 plus the state's base (offsetX in bits 12-15, offsetY in bits 0-9).
        assertEquals(0x2045, oam.buffer.getInt(4));
        // Entries not written this time are hidden; the length covers all 128 entries.
        assertEquals(1024, oam.finish());
        assertEquals(512, oam.buffer.getInt(8));
    }

    @Test
    public void culledDoubleSizeSpritePartlyAboveTheScreenIsKept() {
        // Culling on (zoom bit 16); the entry's own bits 8-9 make it double size, 16x16 at
        // y -90 + 80 = -10: its lower 6 rows are on screen.
        DrawState state = sprite(0x03A6);
        state.zoom = 0x00010000;
        assertEquals(127, new OamEncoder().encode(state));
    }

    @Test
    public void queuedSpritesReachTheOamByPriorityBucket() {
        // Queued as SpriteManager queues a slot: bucket 1 (zoom & 3) first, then bucket 0.
        DrawState back = sprite(1);
        back.zoom = 1;
        DrawState front = sprite(2);
        front.zoom = 0;
        CommandQueue queue = new CommandQueue();
        queue.enqueue(back, null, null, -1, 0, false, -1, 0, null, -1, 0, false, -1);
        queue.enqueue(front, null, null, -1, 0, false, -1, 0, null, -1, 0, false, -1);
        OamEncoder oam = new OamEncoder();
        queue.flush(oam);
        // y + 80 in the low byte; the bucket's priority in bits 10-11 of the tile word.
        assertEquals(82, oam.buffer.getInt(0) & 0xFF);
        assertEquals(81, oam.buffer.getInt(8) & 0xFF);
        assertEquals(0x400, oam.buffer.getInt(12) & 0xC00);
    }
}
