package com.valvirio.android.finalfantasy.ff1.src.animation;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;

import org.junit.Test;

public class PackingTest {
    @Test
    public void tableWordsReadBackByTheirReaders() {
        // spellFrames: 31, 0, 3, 1, 0, 3, 0, offset(120, 8), 0, duration(1, 0), 0
        assertEquals(120, Color15.unpackX(EffectTable.spellFrames[23]));
        assertEquals(8, Color15.unpackY(EffectTable.spellFrames[23]));
        assertEquals(1, Color15.unpackMode(EffectTable.spellFrames[25]));
        // spriteOpcodesRight: position(-56, -28), then flagPair(2, 6) two words on
        int step = FrameTables.spriteOpcodesRight[46];
        assertEquals(-56, Color15.unpackX(step));
        assertEquals(-28, Color15.unpackY(step));
        assertEquals(0xFFC8, Color15.getHighHalf(step));
        assertEquals(0xFFE4, Color15.getLowHalf(step));
        assertEquals(2, Color15.getHighByte(FrameTables.spriteOpcodesRight[48]));
    }

    @Test
    public void anglesAreFixedPointSineIndices() {
        // 256 sine steps a turn, in 8.8: 90 degrees is step 64; values past 360 are kept.
        assertEquals(64, BattleSequenceTables.angle(90) >> 8);
        assertEquals(256 + 64, BattleSequenceTables.angle(450) >> 8);
        // The battle effects take the sine of such a step (work >> 8): 450 degrees is 90.
        assertEquals(256, SineTable.sin(BattleSequenceTables.angle(450) >> 8));
    }
}
