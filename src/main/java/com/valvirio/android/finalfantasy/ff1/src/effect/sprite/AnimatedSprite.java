/*
 * Draws one SpriteEffect as a scaled sprite in the scene graph and can cycle a frame index through
 * it. Callers give it a texture with setTexture and place it with setPosition and
 * setOriginToCenter. After that, start begins the cycle that update advances each tick, and apply
 * draws the current frame. bind and unbind move the front state in and out of task group 10 of the
 * shared sprite system. release adds the back state to the pending list, and stop takes it out
 * again.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;

public final class AnimatedSprite extends SceneNode {
    private SpriteEffect texture = null;
    /**
     * Task group holding the front state, or -1 when it is in none; bind only ever uses 10.
     */
    private int boundGroup = -1;
    private boolean visible = false;
    private int colorKey = -1;
    private int originX;
    private int originY;
    private int offsetX = 0;
    private int offsetY = 0;
    private float scale = 1.0f;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int frameIndex = 0;
    /**
     * Updates per frame step; start sets it to 4 and frameTimer counts up to it.
     */
    private int frameDelay = 1;
    private int frameTimer = 0;
    private boolean playing = false;
    private int firstFrame;
    private int lastFrame;
    /**
     * The default 2 matches no case in apply's switch, so the blend state left by
     * GlStateSetup.setupGl is kept.
     */
    private int blendMode = 2;
    private int scrollX;
    private int scrollY;

    /**
     * Leaves boundGroup at -1 either way, so a second call removes nothing.
     */
    private void unbind() {
        if (this.boundGroup >= 0) {
            GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.boundGroup, getFrontState());
        }
        this.boundGroup = -1;
    }

    public final void stop() {
        unbind();
        GameContext.getInstance().getSpriteSystem().removePending(getBackState());
    }

    public final void setScale(float factor) {
        this.scale = factor;
    }

    /**
     * setTexture must come first, because this calls setFormat on the texture. A negative
     * lastFrame becomes 15, so frames 0..15 loop.
     */
    public final void start(int lastFrame) {
        this.firstFrame = 0;
        this.lastFrame = lastFrame;
        if (this.lastFrame < 0) {
            this.lastFrame = 15;
        }
        this.frameIndex = this.firstFrame;
        this.frameDelay = 4;
        this.frameTimer = 0;
        this.texture.setFormat(this.frameIndex);
        this.playing = true;
    }

    public final void setPosition(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    public final void setTexture(SpriteEffect eff) {
        this.texture = eff;
        this.scrollX = 0;
        this.scrollY = 0;
        this.frameWidth = this.texture.getWidth();
        this.frameHeight = this.texture.getHeight();
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public final void update() {
        if (this.playing) {
            this.frameTimer++;
            // With the delay of 4 and lastFrame 2, the index runs 0,1,2,0,... and each value holds
            // for four update calls before copyPaletteCell receives the next one.
            if (this.frameTimer >= this.frameDelay) {
                this.frameTimer = 0;
                this.frameIndex++;
                if (this.frameIndex > this.lastFrame) {
                    this.frameIndex = this.firstFrame;
                }
                this.texture.copyPaletteCell(this.frameIndex);
            }
        }
    }

    @Override
    public final void apply() {
        // Nothing is drawn until setVisible(true) has been called and setTexture has supplied a
        // frame with positive width and height.
        if (!this.visible || this.texture == null || this.frameWidth <= 0 || this.frameHeight <= 0) {
            return;
        }
        GlStateSetup.setupGl();
        switch (this.blendMode) {
            case 0:
                GlState.setBlendFunc(770, 1);
                break;
            case 1:
                GlState.setBlendFunc(770, 1);
                break;
        }
        GlState.setColor(this.colorKey);
        this.texture.invalidateFrame();
        float scaledW = this.frameWidth * this.scale;
        float scaledH = this.frameHeight * this.scale;
        int dx = this.offsetX - this.scrollX;
        int dy = this.offsetY - this.scrollY;
        // The point (offset - scroll) inside the frame lands on the origin after scaling. With
        // origin (100, 80), offsets of 128, no scroll and scale 0.5, the top-left is (36, 16).
        float fx = this.originX - ((float) dx) * this.scale;
        float fy = this.originY - ((float) dy) * this.scale;
        // The source rectangle starts at the scroll position and spans one unscaled frame;
        // setTexture zeroes the scroll.
        this.texture.drawTexturedRect(fx, fy, scaledW, scaledH, this.scrollX, this.scrollY, this.frameWidth, this.frameHeight);
    }

    public final void setBlendMode(int m) {
        this.blendMode = m;
    }

    public final void setColorKey() {
        this.colorKey = -1291845633;
    }

    public final void setOriginToCenter() {
        // Puts the point 128 pixels into the frame on the origin, which centres a 256-pixel frame.
        this.offsetX = 128;
        this.offsetY = 128;
    }

    public final void bind() {
        // If the front state is already in group 10 nothing happens, so it is never added twice;
        // otherwise it first leaves its old group.
        if (10 != this.boundGroup) {
            unbind();
            this.boundGroup = 10;
            GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.boundGroup, getFrontState());
        }
    }

    public final void release() {
        // Pairs with stop, which removes this back state from the pending list.
        GameContext.getInstance().getSpriteSystem().addPending(getBackState());
    }
}
