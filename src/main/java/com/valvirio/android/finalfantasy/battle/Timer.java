/*
 * Counts a value from 0 toward an exclusive limit as a sprite: each update adds speed times
 * FrameTimer.scale, but only while the timer is running, not done and has a target. Bits in one
 * flags field record running, done and wrap mode, and start, stop and setReverse flip them.
 * Without wrap the value stops at limit - 1 and the timer stops; with wrap it folds back by one
 * limit.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.timing.FrameTimer;

public class Timer extends BaseSprite2 {
    protected int limit;
    protected int value;
    // Bit 1: running, bit 2: done, bit 4: wrap around at the limit instead of stopping.
    private int flags2;
    private int target;
    protected int speed;

    protected Timer(int limit) {
        this.limit = limit;
        this.value = 0;
        this.flags2 = 0;
        // -1 marks no target; advance does nothing until setTarget gives a value of 0 or more.
        this.target = -1;
        this.speed = 1;
    }

    public final boolean isDone() {
        return (this.flags2 & 2) != 0;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getTarget() {
        return this.target;
    }

    public void advance(int steps) {
        if (this.target != -1 && isRunning() && !isDone()) {
            this.value += steps;
            // Example without wrap: limit 10, value 8 and steps 5 give 9, and the timer stops.
            // With wrap they give setValue(3); a step that takes the value to 25 still clamps to
            // 9, since only one limit is subtracted.
            if (this.value >= this.limit) {
                if (!isReverse()) {
                    this.value = this.limit - 1;
                    stop();
                } else {
                    setValue(this.value - this.limit);
                }
            }
        }
    }

    @Override
    public void update() {
        advance(this.speed * FrameTimer.scale);
    }

    public void setReverse(boolean enable) {
        if (enable) {
            this.flags2 |= 4;
        } else {
            this.flags2 &= -5;
        }
    }

    public void setTarget(int t) {
        // Negative values are ignored, so the target can never be set back to -1.
        if (t >= 0) {
            this.target = t;
        }
    }

    public void setValue(int v) {
        // Clamps into 0 to limit - 1; with limit 10, -3 becomes 0 and 12 becomes 9.
        this.value = v < 0 ? 0 : v >= this.limit ? this.limit - 1 : v;
    }

    public void start() {
        this.flags2 |= 1;
    }

    public void stop() {
        this.flags2 &= -2;
    }

    public boolean isRunning() {
        return (this.flags2 & 1) != 0;
    }

    public boolean isReverse() {
        return (this.flags2 & 4) != 0;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }
}
