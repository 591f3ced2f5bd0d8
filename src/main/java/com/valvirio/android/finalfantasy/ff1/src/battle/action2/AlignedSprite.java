package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.render.RenderTarget;
import msf.core.ByteCursor;

/**
 * Sprite whose start is shifted by flags: 0x40 centers horizontally, 0x80 centers vertically and
 * 0x100 right-aligns.
 */
public class AlignedSprite extends SpriteActor {
    private int startPos;
    protected int frameOffset = 0;
    protected int loopEnd = 0;

    @Override
    public final void init(int posX, int posY, RenderTarget target, ByteCursor stream, QuadBatch batch, ActionEffect effect, int baseX) {
        super.init(posX, posY, target, stream, batch, effect, baseX);
        target.select(entryId, actorId);
        stepCount = countSteps();
        // shift left by half the line width
        if ((flags & 0x40) != 0) {
            // Keeps the unshifted x, which move hands to the cursor as start. Without 0x40 it
            // stays 0.
            startPos = posX;
            this.posX -= getLineWidth(0) >> 1;
        }
        // shift up by half the total height of all lines
        if ((flags & 0x80) != 0) {
            // Height starts at one line (colorIndex) and adds one per code equal to frameCount +
            // 1. Three lines of 12 give 36, moving y up by 18.
            int savedY = this.posY;
            int colIdx = this.colorIndex;
            int fcount = this.frameCount;
            int result = colIdx;
            for (int i = 0; i < codeSource.getLength(); i++) {
                if (1 == codeSource.next(true) - fcount) {
                    result += colIdx;
                }
            }
            // The scan consumed codes, so the entry is selected again to rewind before drawing.
            codeSource.select(entryId, actorId);
            this.posY = savedY - (result >> 1);
        }
        // shift left by the full line width
        if ((flags & 0x100) != 0) {
            // With 0x40 also set, the start moves left by one and a half line widths.
            this.posX -= getLineWidth(0);
        }
    }

    @Override
    public void updateState(DrawCursor cursor) {
        super.updateState(cursor);
        frameOffset = cursor.frameOffset;
    }

    @Override
    public void applyState(SpriteState state) {
        super.applyState(state);
        frameOffset = state.frameOffset;
        loopEnd = state.loopEnd;
    }

    @Override
    public final void readText(ByteCursor stream) {
        entryId = stream.getUnsignedShort(0);
    }

    @Override
    public boolean move(int operation, int[] xArr, int[] yArr, boolean[] arr) {
        // The effect reads and updates position, frame data and code position through the cursor.
        // Results return through one-element arrays.
        DrawCursor cursor = new DrawCursor(xArr[0], yArr[0], frameIndex, frameOffset, codeSource.getPosition());
        cursor.start = startPos;
        cursor.done = false;
        boolean ret = effect.dispatch(operation, this, cursor);
        updateState(cursor);
        xArr[0] = cursor.x;
        yArr[0] = cursor.y;
        arr[0] = cursor.done;
        frameOffset = cursor.frameOffset;
        return ret;
    }

    @Override
    public void apply() {
        if (visible) {
            codeSource.select(entryId, actorId);
            codeSource.setPosition(frameOffset);
            int[] xArr = new int[]{posX};
            int[] yArr = new int[]{posY};
            int steps = stepCount;
            int loopCount;
            // Flag 0x8000 runs exactly loopEnd codes; otherwise the loop runs from frameOffset to
            // the end of the code stream.
            if ((0x8000 & flags) != 0) {
                steps = loopEnd;
                loopCount = loopEnd;
            } else {
                loopCount = codeSource.getLength() - frameOffset;
            }
            renderer.setFrame(frameIndex);
            renderer.reserve(steps);
            for (int i = 0; i < loopCount; i++) {
                int op = codeSource.next(true);
                boolean[] doneArr = new boolean[1];
                boolean stop = this.step(op, xArr, yArr, doneArr);
                // Stops early only when step returns false and the cursor was marked done.
                if (!stop && doneArr[0]) {
                    break;
                }
            }
            // Flushed even when the loop stopped early.
            renderer.flush();
        }
    }
}
