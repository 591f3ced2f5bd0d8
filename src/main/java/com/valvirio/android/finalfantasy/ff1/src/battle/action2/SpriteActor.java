/*
 * Lays out a run of codes read from a MessageReader as textured quads. Each code below frameCount
 * names a 6-byte VertexTable record, adds one quad to a QuadBatch and moves the pen right. Higher
 * codes are control codes; they go to an ActionEffect dispatcher through move and a RangeCoder.
 * init reads the header and picks the advance mode and dispatcher use from flags, so flags that
 * applyState sets after init change only mirroring and opacity. countFrames and countSteps walk
 * the sequence to measure it, then hand the saved read index back.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import msf.core.ByteCursor;

public class SpriteActor extends SceneNode implements Chainable {
    /**
     * One Vertex is reused for every quad; drawFrame fills it just before each addQuad.
     */
    private Vertex drawParams = new Vertex();
    protected int posX = 0;
    protected int posY = 0;
    private int mode = 0;
    protected int flags = 0;
    /**
     * Extra pen advance per glyph, used by getOffset in offset modes 0 and 1; set by applyState or
     * setValue.
     */
    private int currentValue = 0;
    protected int startIndex = 0;
    protected int colorIndex = 0;
    protected QuadBatch renderer = null;
    protected MessageReader sequence = null;
    protected VertexTable vertexTable = null;
    protected int frameIndex;
    protected int patternIndex;
    protected boolean visible = true;
    protected int frameCount;
    protected int extraValue;
    protected ActionEffect dispatcher = null;
    protected int actorId = 0;
    private int baseValue;
    /**
     * 0 means a fixed advance of currentValue, 1 means glyph size plus currentValue, and 2 means
     * glyph size alone; init chooses it from flags.
     */
    protected int offsetMode;
    /**
     * When 1, drawFrame sends codes at or above frameCount to move; when 0, those codes are
     * skipped.
     */
    private int usesDispatcher;

    /**
     * Adds one code's measure to result[0]. forward counts glyph width (the vertex size) or the
     * dispatcher's getCost; otherwise it counts one per glyph or the dispatcher's getCount.
     * Without a dispatcher, control codes add nothing. With stop set, code frameCount+1 ends the
     * walk after its own cost has been added.
     */
    private boolean advanceStep(int index, boolean forward, boolean stop, int[] result) {
        if (index < this.frameCount) {
            if (forward) {
                result[0] += this.vertexTable.getSize(index);
            } else {
                ++result[0];
            }
        } else if (this.dispatcher != null) {
            if (forward) {
                result[0] += this.dispatcher.getCost(index);
            } else {
                result[0] += this.dispatcher.getCount(index);
            }

            if (stop && index - this.frameCount == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: glyph size 8 and currentValue 2 give an advance of 2, 10 or 8 in modes 0, 1 and 2.
     */
    protected final int getOffset(int index) {
        int offset;
        if (this.offsetMode == 0) {
            offset = this.currentValue;
        } else if (this.offsetMode == 1) {
            offset = this.vertexTable.getSize(index) + this.currentValue;
        } else {
            offset = this.vertexTable.getSize(index);
        }

        return offset;
    }

    /**
     * Only drops references and disposes nothing; drawing or counting needs init again afterwards.
     */
    public final void release() {
        this.vertexTable = null;
        this.renderer = null;
        this.sequence = null;
        this.dispatcher = null;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * Byte 0 of the header holds colorIndex as an unsigned short and byte 2 holds frameCount; the
     * 6-byte vertex records start 280 bytes in. SpriteBuilder writes its table in this same
     * layout.
     */
    public void init(int posX, int posY, MessageReader seq, ByteCursor bc, QuadBatch qb, ActionEffect dis, int actorId) {
        this.colorIndex = bc.getUnsignedShort(0);
        this.frameCount = bc.getUnsignedShort(2);
        this.vertexTable = new VertexTable(bc);
        VertexTable table = this.vertexTable;
        table.advance(280);
        this.sequence = seq;
        this.renderer = qb;
        this.dispatcher = dis;
        this.posX = posX;
        this.posY = posY;
        this.actorId = actorId;
        // Bit 512 wins over bit 131072 when both are set.
        if ((this.flags & 512) != 0) {
            this.offsetMode = 0;
        } else if ((this.flags & 131072) != 0) {
            this.offsetMode = 1;
        } else {
            this.offsetMode = 2;
        }

        // Flag bit 65536 turns control-code dispatch off even when a dispatcher is given.
        if (this.dispatcher != null && (this.flags & 65536) == 0) {
            this.usesDispatcher = 1;
        } else {
            this.usesDispatcher = 0;
        }

    }

    /**
     * Only the frame comes back here; AnimationSequencer overrides this to take loopEnd and the
     * interval as well.
     */
    public void updateState(RangeCoder coder) {
        this.frameIndex = coder.frame;
    }

    /**
     * offsetMode and usesDispatcher are not recomputed, so new flags affect only mirroring and
     * opacity until init runs again.
     */
    public void applyState(SpriteState state) {
        this.flags = state.flags;
        this.currentValue = state.currentValue;
        this.mode = state.mode;
        this.frameIndex = state.frameIndex;
        this.baseValue = state.baseValue;
        this.extraValue = state.extraValue;
    }

    public void readFlags(ByteCursor bc) {
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void getPosition(int[] x, int[] y) {
        x[0] = this.posX;
        y[0] = this.posY;
    }

    /**
     * Calls the dispatcher without a null check; drawFrame reaches this only when init saw a
     * dispatcher. The dispatcher may move the pen and set stopped through the coder, and
     * updateState takes its frame into frameIndex.
     */
    public boolean move(int code, int[] x, int[] y, boolean[] stopped) {
        RangeCoder coder = new RangeCoder(x[0], y[0], this.frameIndex);
        coder.stopped = false;
        boolean result = this.dispatcher.dispatch(code, this, coder);
        this.updateState(coder);
        x[0] = coder.x;
        y[0] = coder.y;
        stopped[0] = coder.stopped;
        return result;
    }

    @Override
    public final boolean isCompatibleWith(Chainable other) {
        return false;
    }

    /**
     * Sums vertex widths from position start through the stop code frameCount+1. Example: codes 0
     * and 1 of sizes 5 and 7, then frameCount+1, give 12 plus that code's getCost.
     */
    public final int countFrames(int start) {
        int savedCursor = this.sequence.getIndex();
        this.sequence.advance(start);
        int[] result = new int[]{0};
        for(int step = 0; step < this.sequence.getLength() - start; ++step) {
            if (this.advanceStep(this.sequence.readChar(true), true, true, result)) {
                break;
            }
        }
        this.sequence.advance(savedCursor);
        return result[0];
    }

    /**
     * Mirroring (bit 262144) and opacity 48 or 96 (bit 524288) are set again from the current
     * flags for every code.
     */
    protected final boolean drawFrame(int code, int[] x, int[] y, boolean[] stopped) {
        boolean result;
        if (this.usesDispatcher == 0) {
            if ((this.flags & 262144) != 0) {
                this.renderer.setMirrored(true);
            } else {
                this.renderer.setMirrored(false);
            }

            if ((this.flags & 524288) != 0) {
                this.renderer.setOpacity(48);
            } else {
                this.renderer.setOpacity(96);
            }

            // x and y are cast to short for the vertex; only x moves, by getOffset.
            if (code < this.frameCount) {
                this.drawParams.set(this.vertexTable.getX(code), this.vertexTable.getY(code), this.frameIndex, (short)x[0], (short)y[0]);
                this.renderer.addQuad(this.vertexTable.getSize(code), this.colorIndex, this.drawParams);
                x[0] += this.getOffset(code);
            }

            result = false;
        } else {
            if ((this.flags & 262144) != 0) {
                this.renderer.setMirrored(true);
            } else {
                this.renderer.setMirrored(false);
            }

            if ((this.flags & 524288) != 0) {
                this.renderer.setOpacity(48);
            } else {
                this.renderer.setOpacity(96);
            }

            if (code < this.frameCount) {
                this.drawParams.set(this.vertexTable.getX(code), this.vertexTable.getY(code), this.frameIndex, (short)x[0], (short)y[0]);
                this.renderer.addQuad(this.vertexTable.getSize(code), this.colorIndex, this.drawParams);
                x[0] += this.getOffset(code);
            } else if (this.move(code, x, y, stopped)) {
                return true;
            }

            result = false;
        }

        return result;
    }

    public final void setFrame(int frame) {
        this.frameIndex = frame;
    }

    /**
     * Walks the whole sequence from position 0 and never stops early: one per glyph plus the
     * dispatcher's getCount for each control code.
     */
    public final int countSteps() {
        int savedCursor = this.sequence.getIndex();
        this.sequence.advance(0);
        int[] result = new int[]{0};
        int count = this.sequence.getLength();

        for(int step = 0; step < count; ++step) {
            if (this.advanceStep(this.sequence.readChar(true), false, false, result)) {
                break;
            }
        }
        this.sequence.advance(savedCursor);
        return result[0];
    }

    public final void setValue(int value) {
        this.currentValue = value;
    }

    /** The colour (frameIndex), as the vertices and the renderer take it; see setColorIndex. */
    public final int getColorIndex() {
        return this.frameIndex;
    }

    /**
     * The colour that apply hands to the renderer (frameIndex, as drawFrame's vertices and
     * setTextureId take it); colorIndex is the line height that addQuad draws glyphs at. The
     * title's prompt blinks through this colour's alpha.
     */
    public final void setColorIndex(int colorIndex) {
        this.frameIndex = colorIndex;
    }

    @Override
    public final void reset() {
        // Removes the node's front state from the sprite system group numbered by mode.
        GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.mode, this.getFrontState());
    }

    public final int getFrame() {
        return this.frameIndex;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * baseValue, as applyState last set it.
     */
    public final int getStep() {
        return this.baseValue;
    }

    public final MessageReader getSequence() {
        return this.sequence;
    }

    public final QuadBatch getRenderer() {
        return this.renderer;
    }

    public final int getActorId() {
        return this.actorId;
    }

    /**
     * The header's byte-0 value; getColorIndex returns frameIndex instead.
     */
    public final int getColorIndex2() {
        return this.colorIndex;
    }

    public final int getValue() {
        return this.currentValue;
    }

    /** getRenderer under the name ShopScene calls. */
    public final QuadBatch getTexture() {
        return getRenderer();
    }

    /** The line height (colorIndex, the font's byte 0) that ActionEffect.applyMoveStep steps down by. */
    public final int getLineHeight() {
        return this.colorIndex;
    }
}
