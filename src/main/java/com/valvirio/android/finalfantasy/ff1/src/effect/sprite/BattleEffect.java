/*
 * Runs one battle sprite transition. start attaches a SpriteEffect, puts the node's front state in
 * the task group given as effectType and its back state in the pending list. apply then draws it
 * every frame in the mode picked by setEffectType. Mode 0 draws the whole sprite; modes 1, 2, 4
 * and 8 cut it into 2-row strips, each with one of 130 mark flags and MapState slots that
 * markParticle sets and apply advances frame by frame. stop unregisters both states and restores
 * every slot through reset, while finish only stops drawing.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import android.opengl.GLES20;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import msf.core.NativeCursor;
import msf.core.StrideAccessor12;
import msf.core.VertexAccessor;

public final class BattleEffect extends SceneNode implements BufferSizes {
    /**
     * One mark per 2-row strip, counted from the top; 130 slots cover sprites up to 260 rows.
     */
    private boolean[] particleDone = new boolean[130];
    /**
     * Set by start and cleared by stop and finish; every drawing phase of apply returns at once
     * while it is false.
     */
    private boolean active;
    /**
     * Per-strip state: count is the horizontal shift in pixels, x goes into the top byte of each
     * corner colour, and y is the step counter for phase 8's wave.
     */
    private MapState[] particles = new MapState[130];
    /**
     * Frame counter for phase 8's sine wave; it rises once per apply in that phase and reset
     * zeroes it.
     */
    private float time;
    private int phase;
    /**
     * Holds the sprite (actor), its screen offset (x, y) and the two flags passed to
     * drawRectFlipped; its active flag also serves as the horizontal mirror flag in the strip
     * phases.
     */
    private ActionEntry state;
    /**
     * Task group the front state joins; it is -1 after reset.
     */
    private int effectType;

    public BattleEffect() {
        // All 130 slots are allocated once here; reset and stop only overwrite their fields.
        for (int i = 0; i < 130; i++) {
            this.particles[i] = new MapState();
        }
        this.state = new ActionEntry();
        reset();
    }

    /**
     * Strip slots and marks are restored only here, not in start, so a start after finish keeps
     * the previous strips' shifts and fades.
     */
    private void reset() {
        this.state.actor = null;
        this.state.x = 0.0f;
        this.state.y = 0.0f;
        this.state.active = false;
        this.state.visible = false;
        this.state.frame = 0;
        this.state.speed = 0;
        for (int i = 0; i < 130; i++) {
            this.particleDone[i] = false;
        }
        for (int i2 = 0; i2 < 130; i2++) {
            this.particles[i2].count = 0;
            this.particles[i2].flag = false;
            // 255 is the value every strip fade in phases 2, 4 and 8 counts down from.
            this.particles[i2].x = 255;
            this.particles[i2].y = 0;
        }
        this.effectType = -1;
        this.active = false;
        this.phase = 0;
        this.time = 0.0f;
    }

    public final void stop() {
        this.active = false;
        TaskManager mgr = GameContext.getInstance().getSpriteSystem();
        // Removal uses the current effectType, so it has to run before reset sets that to -1.
        if (getFrontState() != null) {
            mgr.removeTaskFromGroup(this.effectType, getFrontState());
        }
        if (getBackState() != null) {
            mgr.removePending(getBackState());
        }
        reset();
    }

    public final void setOffset(float dx, float dy) {
        this.state.x = dx;
        this.state.y = dy;
    }

    public final void setFrame(int frame) {
        // Needs a sprite from start, because after reset or stop the actor is null.
        this.state.actor.setFrameAlpha(frame);
    }

    /**
     * Sets phase back to 0, so setEffectType must be called after start to choose a strip mode.
     * Strip slots and marks are left as they are.
     */
    public final void start(SpriteEffect sprite, int effectType) {
        this.state.actor = sprite;
        this.state.x = 0.0f;
        this.state.y = 0.0f;
        this.state.active = false;
        this.state.visible = false;
        this.state.frame = 0;
        this.state.speed = 0;
        this.effectType = effectType;
        TaskManager mgr = GameContext.getInstance().getSpriteSystem();
        if (getFrontState() != null) {
            mgr.addTaskToGroup(this.effectType, getFrontState());
        }
        if (getBackState() != null) {
            mgr.addPending(getBackState());
        }
        this.active = true;
        this.phase = 0;
    }

    public final void setFlipped(boolean flipped) {
        // When true, the strip phases give the left corners texture x = width and the right
        // corners 0, which mirrors the sprite.
        this.state.active = flipped;
    }

    // Draws the sprite as 2-pixel-high strips; the phase selects the transition effect.
    @Override
    public final void apply() {
        // Runs before the phase test, so it is set even when nothing is drawn.
        GlState.setTextureFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);
        switch (this.phase) {
            case 0:
                if (!this.active) {
                    return;
                }
                // Phase 0 is the only phase that calls setupGl and sets colour -1 before drawing;
                // the strip phases keep whatever GL state is current.
                this.state.actor.invalidateFrame();
                GlStateSetup.setupGl();
                GlState.setColor(-1);
                this.state.actor.drawRectFlipped(this.state.x, this.state.y, this.state.actor.getWidth(), this.state.actor.getHeight(), this.state.active, this.state.visible);
                return;
            case 1:
                if (!this.active) {
                    return;
                }
                float x = this.state.x;
                float y = this.state.y;
                float w = this.state.actor.getWidth();
                float h = this.state.actor.getHeight();
                this.state.actor.invalidateFrame();
                this.state.actor.flushIfDirty();
                // 48 bytes hold one strip's four corners; phases 2, 4 and 8 allocate 64 and also
                // set a colour per corner.
                NativeCursor verts = GlState.allocBuffer(48);
                StrideAccessor12 av = new StrideAccessor12(verts);
                // Texture coordinates are divided by the next power of two at or above each side.
                // A 48-pixel width gives log2 of about 5.58, ceil 6 and w2 = 64, so the right edge
                // maps to 0.75.
                float w2 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(w)));
                float h2 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(h)));
                int idx = 0;
                // One strip per two rows, with idx counting strips: a 40-row sprite gives strips
                // 0..19 at hi 0, 2, ..., 38.
                for (int hi = 0; hi < h; hi += 2) {
                    // Marked strips are skipped in this phase, so a strip disappears from the
                    // first apply after markParticle reaches it.
                    if (!this.particleDone[idx]) {
                        // setU and setV take the screen corner (offset plus strip row, truncated
                        // to whole pixels), and setX and setY take the texture corner. Y is read
                        // back as the truncated V minus y, so the texture row follows the rounded
                        // screen row.
                        av.setU(0, (short) (int) x);
                        av.setV(0, (short) ((float) ((int) (((float) hi) + y))));
                        av.setX(0, this.state.active ? w : 0.0f);
                        av.setY(0, av.getV(0) - y);
                        av.setU(1, (short) (int) x);
                        av.setV(1, (short) ((float) ((int) (((float) hi) + 2.0f + y))));
                        av.setX(1, this.state.active ? w : 0.0f);
                        av.setY(1, av.getV(1) - y);
                        av.setU(2, (short) ((float) ((int) (x + w))));
                        av.setV(2, (short) ((float) ((int) (((float) hi) + y))));
                        av.setX(2, this.state.active ? 0.0f : w);
                        av.setY(2, av.getV(0) - y);
                        av.setU(3, (short) ((float) ((int) (x + w))));
                        av.setV(3, (short) ((float) ((int) (((float) hi) + 2.0f + y))));
                        av.setX(3, this.state.active ? 0.0f : w);
                        av.setY(3, av.getV(1) - y);
                        for (int i = 0; i < 4; i++) {
                            av.setX(i, av.getX(i) / w2);
                            av.setY(i, av.getY(i) / h2);
                        }
                        GlState.drawBuffer(5, 10486019, 4, av);
                    }
                    idx++;
                }
                return;
            case 2:
                if (!this.active) {
                    return;
                }
                float x2 = this.state.x;
                float y2 = this.state.y;
                float w3 = this.state.actor.getWidth();
                float h3 = this.state.actor.getHeight();
                this.state.actor.invalidateFrame();
                this.state.actor.flushIfDirty();
                VertexAccessor verts2 = new VertexAccessor(GlState.allocBuffer(64));
                // The whole sprite drifts down 0.05 pixels per apply, which is one pixel every 20
                // frames while this phase runs.
                moveBy(0.0f, 0.05f);
                float w4 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(w3)));
                float h4 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(h3)));
                int idx2 = 0;
                for (int hi2 = 0; hi2 < h3; hi2 += 2) {
                    // Odd strips shift right by their count and even strips shift left, so marked
                    // neighbours split apart in opposite directions. Unmarked strips are still
                    // drawn, using the count and x they were last left with.
                    if ((idx2 & 1) != 0) {
                        verts2.setU(0, (short) ((float) ((int) (this.particles[idx2].count + x2))));
                        verts2.setV(0, (short) ((float) ((int) (((float) hi2) + y2))));
                        verts2.setX(0, this.state.active ? w3 : 0.0f);
                        verts2.setY(0, verts2.getV(0) - y2);
                        verts2.setU(1, (short) ((float) ((int) (this.particles[idx2].count + x2))));
                        verts2.setV(1, (short) ((float) ((int) (((float) hi2) + y2 + 2.0f))));
                        verts2.setX(1, this.state.active ? w3 : 0.0f);
                        verts2.setY(1, verts2.getV(1) - y2);
                        verts2.setU(2, (short) ((float) ((int) (x2 + w3 + this.particles[idx2].count))));
                        verts2.setV(2, (short) ((float) ((int) (((float) hi2) + y2))));
                        verts2.setX(2, this.state.active ? 0.0f : w3);
                        verts2.setY(2, verts2.getV(0) - y2);
                        verts2.setU(3, (short) ((float) ((int) (x2 + w3 + this.particles[idx2].count))));
                        verts2.setV(3, (short) ((float) ((int) (((float) hi2) + y2 + 2.0f))));
                        verts2.setX(3, this.state.active ? 0.0f : w3);
                        verts2.setY(3, verts2.getV(1) - y2);
                    } else {
                        verts2.setU(0, (short) ((float) ((int) (x2 - this.particles[idx2].count))));
                        verts2.setV(0, (short) ((float) ((int) (((float) hi2) + y2))));
                        verts2.setX(0, this.state.active ? w3 : 0.0f);
                        verts2.setY(0, verts2.getV(0) - y2);
                        verts2.setU(1, (short) ((float) ((int) (x2 - this.particles[idx2].count))));
                        verts2.setV(1, (short) ((float) ((int) (((float) hi2) + y2 + 2.0f))));
                        verts2.setX(1, this.state.active ? w3 : 0.0f);
                        verts2.setY(1, verts2.getV(1) - y2);
                        verts2.setU(2, (short) ((float) ((int) (x2 + w3 - this.particles[idx2].count))));
                        verts2.setV(2, (short) ((float) ((int) (((float) hi2) + y2))));
                        verts2.setX(2, this.state.active ? 0.0f : w3);
                        verts2.setY(2, verts2.getV(0) - y2);
                        verts2.setU(3, (short) ((float) ((int) (x2 + w3 - this.particles[idx2].count))));
                        verts2.setV(3, (short) ((float) ((int) (((float) hi2) + y2 + 2.0f))));
                        verts2.setX(3, this.state.active ? 0.0f : w3);
                        verts2.setY(3, verts2.getV(1) - y2);
                    }
                    // particles[idx].x fills the top byte of each corner colour and the low 24
                    // bits are all set.
                    verts2.setColor(0, this.particles[idx2].x << 24 | 16777215);
                    verts2.setColor(1, this.particles[idx2].x << 24 | 16777215);
                    verts2.setColor(2, this.particles[idx2].x << 24 | 16777215);
                    verts2.setColor(3, this.particles[idx2].x << 24 | 16777215);
                    // If the left corners end up right of the right corners, the right corners are
                    // moved onto them, so the strip shrinks to zero width instead of turning over.
                    if (verts2.getU(0) > verts2.getU(2)) {
                        verts2.setU(2, verts2.getU(0));
                        verts2.setU(3, verts2.getU(1));
                    }
                    // This runs after the vertices are built, so the change shows on the next
                    // frame. Each frame a marked strip moves one pixel further and its x drops by
                    // 4. From 255, x reaches 3 after 63 frames and -1 on the 64th, which is
                    // clamped to 0. On the 65th frame the mark is cleared, leaving count at 65 and
                    // x at 0.
                    if (this.particleDone[idx2]) {
                        MapState mapState = this.particles[idx2];
                        mapState.count++;
                        if (this.particles[idx2].x > 0) {
                            MapState mapState2 = this.particles[idx2];
                            mapState2.x -= 4;
                            if (this.particles[idx2].x < 0) {
                                this.particles[idx2].x = 0;
                            }
                        } else {
                            this.particleDone[idx2] = false;
                        }
                    }
                    for (int i2 = 0; i2 < 4; i2++) {
                        verts2.setX(i2 + 0, verts2.getX(i2 + 0) / w4);
                        verts2.setY(i2 + 0, verts2.getY(i2 + 0) / h4);
                    }
                    GlState.drawBuffer(5, 10486047, 4, verts2);
                    idx2++;
                }
                return;
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                return;
            case 4:
                if (!this.active) {
                    return;
                }
                float x3 = this.state.x;
                float y3 = this.state.y;
                float w5 = this.state.actor.getWidth();
                float h5 = this.state.actor.getHeight();
                this.state.actor.invalidateFrame();
                this.state.actor.flushIfDirty();
                VertexAccessor verts3 = new VertexAccessor(GlState.allocBuffer(64));
                float w6 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(w5)));
                float h6 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(h5)));
                int idx3 = 0;
                for (int hi3 = 0; hi3 < h5; hi3 += 2) {
                    // Unmarked strips are drawn with their stored top byte. Marked ones fade, and
                    // unlike in phases 2 and 8 they keep their mark.
                    if (!this.particleDone[idx3]) {
                        verts3.setU(0, (short) ((float) ((int) x3)));
                        verts3.setV(0, (short) ((float) ((int) (((float) hi3) + y3))));
                        verts3.setX(0, this.state.active ? w5 : 0.0f);
                        verts3.setY(0, verts3.getV(0) - y3);
                        verts3.setColor(0, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(1, (short) ((float) ((int) x3)));
                        verts3.setV(1, (short) ((float) ((int) (((float) hi3) + 2.0f + y3))));
                        verts3.setX(1, this.state.active ? w5 : 0.0f);
                        verts3.setY(1, verts3.getV(1) - y3);
                        verts3.setColor(1, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(2, (short) ((float) ((int) (x3 + w5))));
                        verts3.setV(2, (short) ((float) ((int) (((float) hi3) + y3))));
                        verts3.setX(2, this.state.active ? 0.0f : w5);
                        verts3.setY(2, verts3.getV(0) - y3);
                        verts3.setColor(2, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(3, (short) ((float) ((int) (x3 + w5))));
                        verts3.setV(3, (short) ((float) ((int) (((float) hi3) + 2.0f + y3))));
                        verts3.setX(3, this.state.active ? 0.0f : w5);
                        verts3.setY(3, verts3.getV(1) - y3);
                        verts3.setColor(3, this.particles[idx3].x << 24 | 16777215);
                        for (int i3 = 0; i3 < 4; i3++) {
                            verts3.setX(i3 + 0, verts3.getX(i3 + 0) / w6);
                            verts3.setY(i3 + 0, verts3.getY(i3 + 0) / h6);
                        }
                        GlState.drawBuffer(5, 10486047, 4, verts3);
                    } else {
                        // While above 10 the value drops by 4. From 255 it reaches 127 on the 32nd
                        // marked frame, and from then on this strip is drawn with blend function
                        // (770, 1). After 62 frames it is 7, and the 63rd frame sets it to 0.
                        if (this.particles[idx3].x > 10) {
                            MapState mapState3 = this.particles[idx3];
                            mapState3.x -= 4;
                            if (this.particles[idx3].x < 128) {
                                GlState.enable(GLES20.GL_BLEND);
                                GlState.setBlendFunc(770, 1);
                            }
                        } else {
                            this.particles[idx3].x = 0;
                        }
                        verts3.setU(0, (short) ((float) ((int) x3)));
                        verts3.setV(0, (short) ((float) ((int) (((float) hi3) + y3))));
                        verts3.setX(0, this.state.active ? w5 : 0.0f);
                        verts3.setY(0, verts3.getV(0) - y3);
                        verts3.setColor(0, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(1, (short) ((float) ((int) x3)));
                        verts3.setV(1, (short) ((float) ((int) (((float) hi3) + 2.0f + y3))));
                        verts3.setX(1, this.state.active ? w5 : 0.0f);
                        verts3.setY(1, verts3.getV(1) - y3);
                        verts3.setColor(1, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(2, (short) ((float) ((int) (x3 + w5))));
                        verts3.setV(2, (short) ((float) ((int) (((float) hi3) + y3))));
                        verts3.setX(2, this.state.active ? 0.0f : w5);
                        verts3.setY(2, verts3.getV(0) - y3);
                        verts3.setColor(2, this.particles[idx3].x << 24 | 16777215);
                        verts3.setU(3, (short) ((float) ((int) (x3 + w5))));
                        verts3.setV(3, (short) ((float) ((int) (((float) hi3) + 2.0f + y3))));
                        verts3.setX(3, this.state.active ? 0.0f : w5);
                        verts3.setY(3, verts3.getV(1) - y3);
                        verts3.setColor(3, this.particles[idx3].x << 24 | 16777215);
                        for (int i4 = 0; i4 < 4; i4++) {
                            verts3.setX(i4 + 0, verts3.getX(i4 + 0) / w6);
                            verts3.setY(i4 + 0, verts3.getY(i4 + 0) / h6);
                        }
                        GlState.drawBuffer(5, 10486047, 4, verts3);
                        // This is set after every marked strip, including those already at 0, so
                        // the switch made for one strip does not carry over to the next.
                        GlState.setBlendFunc(770, 771);
                    }
                    idx3++;
                }
                return;
            case 8:
                if (!this.active) {
                    return;
                }
                float x4 = this.state.x;
                float y4 = this.state.y;
                float w7 = this.state.actor.getWidth();
                float h7 = this.state.actor.getHeight();
                this.state.actor.invalidateFrame();
                this.state.actor.flushIfDirty();
                VertexAccessor verts4 = new VertexAccessor(GlState.allocBuffer(64));
                moveBy(0.0f, 0.05f);
                float w8 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(w7)));
                float h8 = MatrixMath.exp2(MatrixMath.ceil(MatrixMath.log2(h7)));
                // One step per apply; the wave below samples sin(time * 0.8).
                this.time += 1.0f;
                int idx4 = 0;
                for (int hi4 = 0; hi4 < h7; hi4 += 2) {
                    if ((idx4 & 1) != 0) {
                        verts4.setU(0, (short) ((float) ((int) (this.particles[idx4].count + x4))));
                        verts4.setV(0, (short) ((float) ((int) (((float) hi4) + y4))));
                        verts4.setX(0, this.state.active ? w7 : 0.0f);
                        verts4.setY(0, verts4.getV(0) - y4);
                        verts4.setColor(0, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(1, (short) ((float) ((int) (this.particles[idx4].count + x4))));
                        verts4.setV(1, (short) ((float) ((int) (((float) hi4) + y4 + 2.0f))));
                        verts4.setX(1, this.state.active ? w7 : 0.0f);
                        verts4.setY(1, verts4.getV(1) - y4);
                        verts4.setColor(1, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(2, (short) ((float) ((int) (x4 + w7 + this.particles[idx4].count))));
                        verts4.setV(2, (short) ((float) ((int) (((float) hi4) + y4))));
                        verts4.setX(2, this.state.active ? 0.0f : w7);
                        verts4.setY(2, verts4.getV(0) - y4);
                        verts4.setColor(2, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(3, (short) ((float) ((int) (x4 + w7 + this.particles[idx4].count))));
                        verts4.setV(3, (short) ((float) ((int) (((float) hi4) + y4 + 2.0f))));
                        verts4.setX(3, this.state.active ? 0.0f : w7);
                        verts4.setY(3, verts4.getV(1) - y4);
                        verts4.setColor(3, this.particles[idx4].x << 24 | 16777215);
                        if (verts4.getU(0) > verts4.getU(2)) {
                            verts4.setU(2, verts4.getU(0));
                            verts4.setU(3, verts4.getU(1));
                        }
                    } else {
                        verts4.setU(0, (short) ((float) ((int) (x4 - this.particles[idx4].count))));
                        verts4.setV(0, (short) ((float) ((int) (((float) hi4) + y4))));
                        verts4.setX(0, this.state.active ? w7 : 0.0f);
                        verts4.setY(0, verts4.getV(0) - y4);
                        verts4.setColor(0, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(1, (short) ((float) ((int) (x4 - this.particles[idx4].count))));
                        verts4.setV(1, (short) ((float) ((int) (((float) hi4) + y4 + 2.0f))));
                        verts4.setX(1, this.state.active ? w7 : 0.0f);
                        verts4.setY(1, verts4.getV(1) - y4);
                        verts4.setColor(1, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(2, (short) ((float) ((int) (x4 + w7 - this.particles[idx4].count))));
                        verts4.setV(2, (short) ((float) ((int) (((float) hi4) + y4))));
                        verts4.setX(2, this.state.active ? 0.0f : w7);
                        verts4.setY(2, verts4.getV(0) - y4);
                        verts4.setColor(2, this.particles[idx4].x << 24 | 16777215);
                        verts4.setU(3, (short) ((float) ((int) (x4 + w7 - this.particles[idx4].count))));
                        verts4.setV(3, (short) ((float) ((int) (((float) hi4) + y4 + 2.0f))));
                        verts4.setX(3, this.state.active ? 0.0f : w7);
                        verts4.setY(3, verts4.getV(1) - y4);
                        verts4.setColor(3, this.particles[idx4].x << 24 | 16777215);
                        if (verts4.getU(0) > verts4.getU(2)) {
                            verts4.setU(2, verts4.getU(0));
                            verts4.setU(3, verts4.getU(1));
                        }
                    }
                    // This runs after drawing, so the change shows on the next frame. y counts
                    // marked frames, and y / 8 is integer division, so the shift stays unchanged
                    // for the first 7 frames. After that it swings with an amplitude that grows
                    // one pixel every 8 frames, and the sum is truncated to int. x falls by one
                    // per frame: from 255 it is 2 after 253 frames. The 254th frame sets it to 0
                    // and clears the mark, which stops y and count as well.
                    if (this.particleDone[idx4]) {
                        MapState mapState4 = this.particles[idx4];
                        mapState4.y++;
                        MapState mapState5 = this.particles[idx4];
                        mapState5.count = (int) (((float) mapState5.count) + (MatrixMath.sin(this.time * 0.8f) * ((float) (this.particles[idx4].y / 8))));
                        if (this.particles[idx4].x > 2) {
                            MapState mapState6 = this.particles[idx4];
                            mapState6.x--;
                        } else {
                            this.particles[idx4].x = 0;
                            this.particleDone[idx4] = false;
                        }
                    }
                    for (int i5 = 0; i5 < 4; i5++) {
                        verts4.setX(i5 + 0, verts4.getX(i5 + 0) / w8);
                        verts4.setY(i5 + 0, verts4.getY(i5 + 0) / h8);
                    }
                    new NativeCursor(verts4).skip(0);
                    GlState.drawBuffer(5, 10486047, 4, verts4);
                    idx4++;
                }
                return;
        }
    }

    /**
     * Adds to the offset that every phase draws at; phases 2 and 8 call this themselves on each
     * apply.
     */
    public final void moveBy(float dx, float dy) {
        ActionEntry actionEntry = this.state;
        actionEntry.x += dx;
        ActionEntry actionEntry2 = this.state;
        actionEntry2.y += dy;
    }

    /**
     * idx is the strip index as apply counts strips (row / 2) and has to stay within 0..129.
     */
    public final void markParticle(int idx) {
        this.particleDone[idx] = true;
    }

    public final void setVisible(boolean visible) {
        // Passes the flag to setInverted on the sprite; it leaves the state's active and visible
        // flags alone.
        this.state.actor.setInverted(visible);
    }

    public final void finish() {
        // Stops drawing but leaves both states registered; stop also unregisters them and resets.
        this.active = false;
    }

    public final void setEffectType(int type) {
        // Chooses apply's phase; values other than 0, 1, 2, 4 and 8 draw nothing.
        this.phase = type;
    }

    public final void drawOverlay() {
        this.state.actor.convertToRgba();
        this.state.actor.lerpTint(1.0f);
    }

    public final boolean isActive() {
        return this.active;
    }

    public final SpriteEffect getSprite() {
        return this.state.actor;
    }

    /** getSprite under the name the battle effect script calls on a damage display. */
    public final SpriteEffect getEffect() {
        return getSprite();
    }

    public final ActionEntry getState() {
        return this.state;
    }

    // Names the battle scene controller calls.
    public final void setSprite(SpriteEffect sprite, int effectType) {
        start(sprite, effectType);
    }

    public final void move(float dx, float dy) {
        moveBy(dx, dy);
    }

    /** The level is the strip that the transition marks next. */
    public final void setEffectLevel(int idx) {
        markParticle(idx);
    }

    public final void clear() {
        stop();
    }

    public final void release() {
        // Unlike AnimatedSprite.release, which only queues the back state, this unregisters both
        // states and resets all strips.
        stop();
    }

    // Names the battle effect script calls on a damage display: its
    // frame is the sprite it shows, its position the offset that setOffset writes.
    public final SpriteEffect getFrame() {
        return getSprite();
    }

    public final ActionEntry getPosition() {
        return getState();
    }

    // Names the battle scene controller calls at the victory of a category-8 battle:
    // the only motion a shown sprite has is its wave (setWave), and its speed
    // is the wave's phase step.
    public final boolean hasAnimation() {
        return this.active && this.state.actor != null && this.state.actor.isWaveEnabled();
    }

    public final SpriteEffect getAnimation() {
        return getSprite();
    }

    /**
     * The draw layer is the task group that start joins (effectType): BattleSceneController moves
     * an enemy's shadow to its formation layer.
     */
    public final void setLayer(int layer) {
        TaskManager mgr = GameContext.getInstance().getSpriteSystem();
        // Removes the front state from the old group even when the effect is inactive. It is
        // re-added only while active; otherwise the next start replaces effectType with its own
        // argument.
        mgr.removeTaskFromGroup(this.effectType, getFrontState());
        this.effectType = layer;
        if (this.active) {
            mgr.addTaskToGroup(this.effectType, getFrontState());
        }
    }
}
