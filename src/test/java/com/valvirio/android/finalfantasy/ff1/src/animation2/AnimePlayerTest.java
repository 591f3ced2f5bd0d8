package com.valvirio.android.finalfantasy.ff1.src.animation2;

import static org.junit.Assert.assertEquals;

import msf.core.ByteCursor;
import org.junit.Test;

public class AnimePlayerTest {
    /** One animation of length 10 with keys [0,5) and [5,10); flags as given. */
    private static ByteCursor anime(int flags) {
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
        return b;
    }

    /** Played from frame 0 for two 6-frame steps. */
    private static AnimePlayer play(int flags) {
        AnimePlayer p = new AnimePlayer();
        p.load(anime(flags), false);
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

    /** A battle effect's timeline (one frame a step at 60 fps): its mode decides what its delay does. */
    @Test
    public void effectTimelineEndsOrRestartsByItsMode() {
        EffectPlayer once = new EffectPlayer();
        once.load(anime(0), false);
        once.play(0, 0f);
        once.setIndex(0);
        once.start();
        int steps = 0;
        while (once.getStatus() == 0 && steps < 100) {
            once.update();
            steps++;
        }
        // Mode 0, no delay: played through (10 steps), then stopped with its state stepped to 1.
        assertEquals(11, steps);
        assertEquals(9f, once.getFrame(), 1e-4f);
        // Mode 4 (as EffectManager.spawn sets it): restarts each finished loop while its delay of
        // 15 counts down, then stops where the delay ends.
        EffectPlayer held = new EffectPlayer();
        held.load(anime(0), false);
        held.play(0, 0f);
        held.mode = 4;
        held.setDelay(15);
        held.start();
        for (int i = 0; i < 12; i++) {
            held.update();
        }
        assertEquals(1f, held.getFrame(), 1e-4f);
        for (int i = 0; i < 8; i++) {
            held.update();
        }
        assertEquals(4f, held.getFrame(), 1e-4f);
        assertEquals(0, held.getFlags() & 1);
    }
}
