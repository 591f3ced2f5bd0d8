/*
 * Draws a code sequence a little more each frame. Each apply renders only the first loopEnd codes,
 * and loopEnd grows by one every stepInterval+1 timer ticks until it reaches the sequence length.
 * Control codes go through move. move hands loopEnd and the interval to the dispatcher in a
 * RangeCoder and reads them back through updateState, so a control code can change how far the
 * reveal has got or how fast it runs.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.timing.FrameTimer;

public final class AnimationSequencer extends AlignedSprite {
    private int stepCounter = 0;
    private int stepInterval = 0;

    @Override
    public final void updateState(RangeCoder coder) {
        super.updateState(coder);
        this.loopEnd = coder.loopEnd;
        this.stepInterval = coder.interval;
    }

    @Override
    public final void applyState(SpriteState state) {
        super.applyState(state);
        // The state's cursor field serves as the reveal interval here.
        this.stepInterval = state.cursor;
    }

    @Override
    public final boolean move(int code, int[] x, int[] y, boolean[] stopped) {
        RangeCoder coder = new RangeCoder(x[0], y[0], this.frameIndex, this.frameOffset, this.sequence.getIndex());
        coder.loopEnd = this.loopEnd;
        coder.interval = this.stepInterval;
        coder.stopped = false;
        boolean result = this.dispatcher.dispatch(code, this, coder);
        this.updateState(coder);
        x[0] = coder.x;
        y[0] = coder.y;
        stopped[0] = coder.stopped;
        this.frameOffset = coder.offset;
        return result;
    }

    @Override
    public final void apply() {
        this.sequence.select(this.startIndex, this.actorId);
        this.sequence.advance(this.frameOffset);
        int[] posX = new int[]{this.posX};
        int[] posY = new int[]{this.posY};
        this.renderer.setTextureId(this.frameIndex);
        int multiplier = FrameTimer.scale;
        if (multiplier <= 0) {
            multiplier = 1;
        }

        int step;
        for(step = 0; step < multiplier; ++step) {
            // stepCounter is compared before it increments, so an interval of 2 reveals one more
            // code every third tick. FrameTimer.scale ticks run per apply, and always at least
            // one.
            if (this.stepCounter++ >= this.stepInterval) {
                this.stepCounter = 0;
                ++this.loopEnd;
                if (this.loopEnd >= this.sequence.getLength()) {
                    this.loopEnd = this.sequence.getLength();
                }
            }
        }

        this.renderer.begin(this.patternIndex);

        // The loop stops early only when drawFrame returns false with stopped set.
        for(step = 0; step < this.loopEnd; ++step) {
            int code = this.sequence.readChar(true);
            boolean[] stopped = new boolean[]{false};
            if (!this.drawFrame(code, posX, posY, stopped) && stopped[0]) {
                break;
            }
        }

        this.renderer.apply();
    }
}
