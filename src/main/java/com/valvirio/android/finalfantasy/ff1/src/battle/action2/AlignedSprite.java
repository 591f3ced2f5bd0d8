/*
 * A sprite actor that plays a character sequence from startIndex and can align its start position
 * from its flags. init uses flag 0x40 to centre on the first line's width, 0x80 to centre
 * vertically on the line count and 0x100 to shift left by the full width. move runs one opcode
 * through the dispatcher with a RangeCoder and stores the resulting frame offset. apply replays
 * the sequence from that offset, drawing each frame until the sequence ends or a frame reports
 * done.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import msf.core.ByteCursor;

public class AlignedSprite extends SpriteActor {
    private int startPos;
    protected int stepCount;
    protected int frameOffset = 0;
    protected int loopEnd = 0;

    @Override
    public final void init(int posX, int posY, MessageReader target, ByteCursor stream, QuadBatch batch, ActionEffect effect, int baseX) {
        super.init(posX, posY, target, stream, batch, effect, baseX);
        target.select(startIndex, actorId);
        stepCount = countSteps();
        // shift left by half the line width
        if ((flags & 0x40) != 0) {
            startPos = posX;
            this.posX -= countFrames(0) >> 1;
        }
        // shift up by half the total height of all lines
        if ((flags & 0x80) != 0) {
            int savedY = this.posY;
            int colIdx = this.colorIndex;
            int fcount = this.frameCount;
            int result = colIdx;
            // The height starts at one colorIndex and gains one more for each character equal to
            // frameCount + 1; with colorIndex 12 and two matches the height is 36, so posY moves
            // up 18.
            for (int i = 0; i < sequence.getLength(); i++) {
                if (1 == sequence.readChar(true) - fcount) {
                    result += colIdx;
                }
            }
            // The sequence is reselected because the loop above consumed it, and later reads must
            // begin at the start again.
            sequence.select(startIndex, actorId);
            this.posY = savedY - (result >> 1);
        }
        // shift left by the full line width
        if ((flags & 0x100) != 0) {
            this.posX -= countFrames(0);
        }
    }

    @Override
    public void updateState(RangeCoder cursor) {
        super.updateState(cursor);
        frameOffset = cursor.offset;
    }

    @Override
    public void applyState(SpriteState state) {
        super.applyState(state);
        frameOffset = state.valueX;
        loopEnd = state.valueY;
    }

    @Override
    public final void readFlags(ByteCursor stream) {
        startIndex = stream.getUnsignedShort(0);
    }

    @Override
    public boolean move(int operation, int[] xArr, int[] yArr, boolean[] arr) {
        // The cursor starts from the caller's position and the current frame offset, so each call
        // carries on from where the last one stopped.
        RangeCoder cursor = new RangeCoder(xArr[0], yArr[0], frameIndex, frameOffset, sequence.getIndex());
        cursor.start = startPos;
        cursor.stopped = false;
        boolean ret = dispatcher.dispatch(operation, this, cursor);
        updateState(cursor);
        xArr[0] = cursor.x;
        yArr[0] = cursor.y;
        arr[0] = cursor.stopped;
        frameOffset = cursor.offset;
        return ret;
    }

    @Override
    public void apply() {
        if (visible) {
            sequence.select(startIndex, actorId);
            sequence.advance(frameOffset);
            int[] xArr = new int[]{posX};
            int[] yArr = new int[]{posY};
            int steps = stepCount;
            int loopCount;
            // With flag 0x8000, loopEnd from the applied state caps both the step count and the
            // number of characters read; otherwise all characters left after frameOffset are read.
            if ((0x8000 & flags) != 0) {
                steps = loopEnd;
                loopCount = loopEnd;
            } else {
                loopCount = sequence.getLength() - frameOffset;
            }
            renderer.setTextureId(frameIndex);
            renderer.begin(steps);
            for (int i = 0; i < loopCount; i++) {
                int op = sequence.readChar(true);
                boolean[] doneArr = new boolean[1];
                boolean stop = this.drawFrame(op, xArr, yArr, doneArr);
                // The loop ends early only when drawFrame returns false and also sets the done
                // flag.
                if (!stop && doneArr[0]) {
                    break;
                }
            }
            renderer.apply();
        }
    }
}
