package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.core.ByteCursor;
import msf.core.ShortAccessor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OamEncoderTest {
    @Test
    public void flippedSpriteIsMirroredIntoItsAttributeWords() {
        // The game started as the licence launcher starts it, up to its GL set-up.
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, new GlDevice().gl);
        // One 8x8 sprite at y -16, x -8, tile 5; the draw state mirrors it horizontally.
        ByteCursor cell = new ByteCursor(new byte[8], 0);
        cell.setShort(0, 1);
        cell.setShort(2, 0x00F0);
        cell.setShort(4, 0x01F8);
        cell.setShort(6, 5);
        DrawState state = new DrawState(2, 0x40, new ShortAccessor(cell));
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
}
