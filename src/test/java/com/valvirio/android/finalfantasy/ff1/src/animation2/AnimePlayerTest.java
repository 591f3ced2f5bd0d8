package com.valvirio.android.finalfantasy.ff1.src.animation2;

import static org.junit.Assert.assertEquals;

import msf.core.ByteCursor;
import org.junit.Test;

public class AnimePlayerTest {
    /** Played from frame 0 for two 6-frame steps: one animation of length 10, keys [0,5) and [5,10). */
    private static AnimePlayer play(int flags) {
        ByteCursor b = new ByteCursor(new byte[96], 0);
        b.setInt(0, 1414414656);
        b.setInt(16, 1);
        b.setInt(28, 32);
        b.setInt(32, 48);
        b.setInt(36, 2);
        b.setFloat(40, 10f);
        b.setShort(44, flags);
        b.setFloat(60, 5f);
        b.setFloat(68, 5f);
        b.setFloat(72, 10f);
        AnimePlayer p = new AnimePlayer();
        p.load(b, false);
        p.play(0, 0f);
        p.advance(0.1f);
        p.advance(0.1f);
        return p;
    }

    @Test
    public void loopingAnimationWrapsAndOneShotHoldsOnItsLastFrame() {
        AnimePlayer looping = play(1);
        assertEquals(2f, looping.getFramePosition(), 1e-4f);
        assertEquals(1, looping.getLoopCount());
        AnimePlayer oneShot = play(0);
        assertEquals(9f, oneShot.getFramePosition(), 1e-4f);
        assertEquals(1, oneShot.getLoopCount());
    }
}
