package com.valvirio.android.finalfantasy.timing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FrameTimerTest {
    @Test
    public void frameSkipScalesStepsAndNestedPushesRunAtOneUntilTheLastPop() {
        FrameTimer.scale = 3;
        assertEquals(1.5f, FrameTimer.scaleFloat(0.5f), 0.0f);
        assertEquals(6, FrameTimer.scaleInt(2));

        FrameTimer.pushScale();
        FrameTimer.pushScale();
        assertEquals(1, FrameTimer.scale);
        FrameTimer.popScale();
        assertEquals(1, FrameTimer.scale);
        FrameTimer.popScale();
        assertEquals(3, FrameTimer.scale);
        FrameTimer.scale = 1;
    }
}
