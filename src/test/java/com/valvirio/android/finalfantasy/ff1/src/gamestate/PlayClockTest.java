package com.valvirio.android.finalfantasy.ff1.src.gamestate;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The play clock that every scene's frame advances (updateClock): 60 a second played. */
public class PlayClockTest {
    @Test
    public void playTimeGrowsWithTheSecondsPlayed() throws Exception {
        GameState.ensureInstance();
        GameState state = GameState.getInstance();
        state.updateClock();
        long start = state.playTime;
        Thread.sleep(2100);
        state.updateClock();
        assertTrue("play time " + start + " then " + state.playTime, start >= 0 && state.playTime >= start + 2 * 60);
    }
}
