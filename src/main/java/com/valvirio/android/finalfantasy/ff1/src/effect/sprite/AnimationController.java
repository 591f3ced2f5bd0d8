/*
 * Animates and draws one SpriteEffect as a scene node. Setters store the frames, a colour value
 * for GlState.setColor, and either a plain or a tiled rectangle. update advances a looping frame
 * counter, and apply draws the current frame only while running. setCurrentId puts the node's
 * front state into a sprite-system task group, and releaseCurrent takes it out again. Call
 * setFrames before setBounds when a draw size is zero or less, because setBounds then takes that
 * size from the frames.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

public final class AnimationController extends SceneNode
{
    private SpriteEffect frames;
    /**
     * Task group that holds the front state, or -1 when the node is in none. setCurrentId and
     * releaseCurrent keep this value in step with the sprite system.
     */
    private int currentId;
    private boolean running;
    private int textureId;
    private int frameStep;
    private int frameIndex;
    private int frameInterval;
    private int frameTicks;
    private int originX;
    private int originY;
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    /**
     * A negative value switches wrapping off on that axis. A value of zero or more is the period
     * that apply wraps the draw position into.
     */
    private int snapY;
    private int snapX;
    /**
     * apply draws only when drawWidth and drawHeight are both above zero. The non-tiled wrap also
     * uses them to decide when to pull a position back before the origin.
     */
    private int drawWidth;
    private int drawHeight;
    private boolean looping;
    /**
     * Inclusive frame range that update cycles through while looping is on.
     */
    private int loopStart;
    private int loopEnd;
    private boolean tiled;
    private int tileCols;
    private int tileRows;
    
    /**
     * Starts outside any task group (-1), not running, not tiled, and with wrapping off on both
     * axes.
     */
    public AnimationController() {
        this.frames = null;
        this.currentId = -1;
        this.running = false;
        this.textureId = -1;
        this.frameStep = 1;
        this.frameIndex = 0;
        this.frameInterval = 1;
        this.frameTicks = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.snapY = -1;
        this.snapX = -1;
        this.looping = false;
        this.tiled = false;
        this.tileCols = 0;
        this.tileRows = 0;
    }
    
    /**
     * Leaves the current task group, then has the sprite system drop any pending work for the back
     * state. reset also ends up here.
     */
    public final void release() {
        this.releaseCurrent();
        GameContext.getInstance().getSpriteSystem().removePending(this.getBackState());
    }
    
    public final void setTextureId(final int textureId) {
        this.textureId = textureId;
    }
    
    /**
     * Switches to plain drawing. A draw size of zero or less falls back to
     * frames.getWidth()/getHeight(), or to 0 when no frames are set, and a size of 0 stops apply
     * from drawing. For example, drawWidth 0 with frames 32 wide gives 32.
     */
    public final void setBounds(final int originX, final int originY, final int width, final int height, final int drawWidth, final int drawHeight) {
        this.tiled = false;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        if (drawWidth > 0) {
            this.drawWidth = drawWidth;
        }
        else if (this.frames != null) {
            this.drawWidth = this.frames.getWidth();
        }
        else {
            this.drawWidth = 0;
        }
        if (drawHeight > 0) {
            this.drawHeight = drawHeight;
        }
        else if (this.frames != null) {
            this.drawHeight = this.frames.getHeight();
        }
        else {
            this.drawHeight = 0;
        }
    }
    
    /**
     * Unlike setBounds, keeps the draw sizes exactly as given, so a zero here stops apply from
     * drawing.
     */
    public final void setTiledBounds(final int originX, final int originY, final int tileCols, final int tileRows, final int width, final int height, final int drawWidth, final int drawHeight) {
        this.tiled = true;
        this.originX = originX;
        this.originY = originY;
        this.tileCols = tileCols;
        this.tileRows = tileRows;
        this.width = width;
        this.height = height;
        this.drawWidth = drawWidth;
        this.drawHeight = drawHeight;
    }
    
    public final void setFrames(final SpriteEffect frames) {
        this.frames = frames;
    }
    
    public final void setRunning(final boolean running) {
        this.running = running;
    }
    
    @Override
    public final void update() {
        // Counts ticks and moves to the next frame every frameInterval ticks, jumping back to
        // loopStart after loopEnd. With interval 1, start 2 and end 4, the tick after frame 4
        // gives frame 2. Each change goes through frames.setFormat, so frames must be set whenever
        // looping is on.
        if (this.looping) {
            ++this.frameTicks;
            if (this.frameTicks >= this.frameInterval) {
                this.frameTicks = 0;
                ++this.frameIndex;
                if (this.frameIndex > this.loopEnd) {
                    this.frameIndex = this.loopStart;
                }
                this.frames.setFormat(this.frameIndex);
            }
        }
    }
    
    @Override
    public final void apply() {
        // Draws only when running, frames are set and both draw sizes are positive.
        if (this.running && this.frames != null && this.drawWidth > 0 && this.drawHeight > 0) {
            // Resets the shared GL state before binding the colour, so state left by another node
            // does not carry over.
            GlStateSetup.setupGl();
            GlState.setColor(this.textureId);
            this.frames.invalidateFrame();
            if (this.tiled) {
                // The tiled path draws at originY + 2 with mode 2, and ignores the offsets and the
                // wrapping.
                this.frames.drawTexturedQuad(this.originX, this.originY + 2, this.tileCols, this.tileRows, this.width, this.height, this.drawWidth, this.drawHeight, 2);
            }
            else {
                // Wrap the position into the snap range, moving it before the origin when it would reach past the end
                int n = this.originX - this.offsetX;
                if (this.snapX >= 0) {
                    // Adding snapX before taking the remainder keeps the result non-negative for
                    // positions down to -snapX. Example with snapX 256, drawWidth 32 and position
                    // 240: 496 % 256 = 240, so 16 remain; 16 ≤ 32, so the position becomes -16.
                    n = (n + this.snapX) % this.snapX;
                    final int n3 = this.snapX - n;
                    if (n3 <= this.drawWidth) {
                        n = -n3;
                    }
                }
                int n4 = this.originY - this.offsetY;
                if (this.snapY >= 0) {
                    // Same wrap vertically. With snapY 256, drawHeight 16 and position 250, 6
                    // remain, so it draws at -6.
                    n4 = (n4 + this.snapY) % this.snapY;
                    final int n6 = this.snapY - n4;
                    if (n6 <= this.drawHeight) {
                        n4 = -n6;
                    }
                }
                this.frames.drawRect(n, n4, this.width, this.height, this.drawWidth, this.drawHeight);
            }
        }
    }
    
    public final void setCurrentId(final int currentId) {
        // Passing the current id does nothing. Otherwise the node leaves the old group before it
        // joins the new one, so the front state sits in only one group at a time.
        if (currentId != this.currentId) {
            this.releaseCurrent();
            GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.currentId = currentId, this.getFrontState());
        }
    }
    
    public final void disableTiling() {
        this.tiled = false;
    }
    
    public final void releaseCurrent() {
        // A negative id means the node is in no group, so the method only resets the id to -1.
        if (this.currentId >= 0) {
            GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.currentId, this.getFrontState());
        }
        this.currentId = -1;
    }

    // Names the party menu calls when it drops its battle effect.

    public final void stop() {
        // Only clears running. The node stays in its task group, but apply draws nothing.
        this.setRunning(false);
    }

    /**
     * Unlike stop, this takes the node out of its group entirely and clears pending back-state
     * work.
     */
    public final void reset() {
        this.release();
    }
}
