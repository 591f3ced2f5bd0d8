package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.timing.FrameTimer;

/**
 * A player whose behaviour during and after its delay countdown depends on mode.
 */
public final class EffectPlayer extends AnimePlayer {
    public int counter;
    private int delay;
    private int index;
    public int mode;
    public int handle;
    private int slot;

    public EffectPlayer() {
        this.counter = 0;
        this.delay = 0;
        this.index = -1;
        this.mode = 0;
        this.handle = -1;
        this.slot = 0;
    }

    // More names the battle effect script (battle.effect.BattleEffect) calls these members by, as
    // listed in the animation part's member notes.
    public final void setDuration(final int frames) {
        this.setDelay(frames);
    }

    public final void setLifetime(final int frames) {
        this.setDelay(frames);
    }

    public final void setFlip(final float x, final float y) {
        this.setScale(x, y);
    }

    public final void restart() {
        this.start();
    }

    public final void setTexture(final int index, final com.valvirio.android.finalfantasy.texture.MipmapTexture texture) {
        this.replacePart(index, texture);
    }

    public final com.valvirio.android.finalfantasy.texture.MipmapTexture getTexture(final int index) {
        return this.getPart(index);
    }

    public final void setScale(final float scale) {
        this.setUniformScale(scale);
    }

    // Starting an animation sequence at a frame (play) goes by three names in the battle effect
    // script; castSpell starts the cast's sequence (its 8th argument) through setAlpha(n, 0).
    public final void setAnimation(final int header, final float frame) {
        this.play(header, frame);
    }

    public final void setKeyframe(final int header, final int frame) {
        this.play(header, frame);
    }

    public final void setAlpha(final int header, final float frame) {
        this.play(header, frame);
    }

    public final com.valvirio.android.finalfantasy.texture.MipmapTexture getTrack(final int index) {
        return this.getPart(index);
    }

    /** The actor level ramps of the battle effect script set the alpha (clamped to 0..1). */
    public final void setValue(final float level) {
        this.setAlpha(level);
    }

    public final void setScaleXY(final float x, final float y) {
        this.setScale(x, y);
    }

    public final float getFrame() {
        return this.getFramePosition();
    }

    /** Back to the unscaled size (1, 1) that a new player starts with. */
    public final void resetScale() {
        this.setUniformScale(1.0F);
    }

    /** The state index update() steps (setIndex), under the name the battle effect routines use. */
    public final void setStage(final int stage) {
        this.setIndex(stage);
    }

    /** castSpell loads a cast's animation data (without images) as EffectManager.spawn does. */
    public final void setPalette(final msf.core.ByteCursor data, final boolean loadImages) {
        this.load(data, loadImages);
    }

    @Override
    public final void update() {
        // Runs only while flag bit 0 is set and bit 1 is clear.
        if ((this.getFlags() & 0x1) == 0x0) {
            return;
        }
        if ((this.getFlags() & 0x2) != 0x0) {
            return;
        }
        final int scale = FrameTimer.scale;
        FrameTimer.pushScale();
        // Steps once per FrameTimer.scale unit, inside a push/pop pair that must stay balanced.
        for (int i = 0; i < scale; ++i) {
            // When a single loop has finished and no delay is left, the player stops, pauses and
            // increments index.
            if (this.getLoopCount() == 1 && this.delay <= 0) {
                this.stop();
                this.pause();
                ++this.index;
            }
            else {
                // Each step spends one delay tick. Modes 2 and 3 hold still. Modes 1 and 4 advance
                // until a loop completes, then mode 1 waits and mode 4 restarts.
                if (this.delay > 0) {
                    --this.delay;
                    if (this.mode == 1) {
                        if (this.getLoopCount() == 1) {
                            continue;
                        }
                    }
                    else if (this.mode == 4) {
                        if (this.getLoopCount() == 1) {
                            this.start();
                            continue;
                        }
                    }
                    else if (this.mode == 3) {
                        this.enableBatchMode();
                        this.enableInterpolation();
                        continue;
                    }
                    else if (this.mode == 2) {
                        continue;
                    }
                }
                else if (this.mode != 1) {
                    if (this.mode == 3) {
                        this.pause();
                        this.stop();
                        this.delay = 0;
                        this.resetLoop();
                        continue;
                    }
                    if (this.mode == 4) {
                        this.pause();
                        this.stop();
                        this.delay = 0;
                        this.resetLoop();
                        continue;
                    }
                    if (this.mode == 2) {
                        this.pause();
                        this.stop();
                        this.delay = 0;
                        this.resetLoop();
                        continue;
                    }
                }
                if ((this.getFlags() & 0x1) != 0x0 && (this.getFlags() & 0x2) == 0x0) {
                    this.advance(this.getRate() / com.valvirio.android.finalfantasy.texture.FrameTimer.getFps());
                }
            }
        }
        FrameTimer.popScale();
    }

    public final void setSlot(final int slot) {
        this.slot = slot;
    }

    public final void setDelay(final int delay) {
        this.delay = delay;
    }

    public final void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Adds the front state to task group slot and registers the back state as a task. unregister
     * uses the same slot, so change slot only while unregistered.
     */
    public final void applyLinearFilter() {
        GameContext.getInstance().getSpriteSystem().addTaskToGroup(this.slot, this.getFrontState());
        GameContext.getInstance().addDrawCommand(this.getBackState());
    }

    public final void unregister() {
        GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.slot, this.getFrontState());
        GameContext.getInstance().removeDrawCommand(this.getBackState());
    }

    public final int getDelay() {
        return this.delay;
    }

    public final int getIndex() {
        return this.index;
    }

    // Names the battle code calls these members by: the state is the index update() steps.
    public final int getState() {
        return this.getIndex();
    }

    public final void setState(final int state) {
        this.setIndex(state);
    }

    public final void begin() {
        this.start();
    }

    public final void setPosition(final float x, final float y) {
        this.setOffset(x, y);
    }

    // Names BattleSceneController calls when it clears the second effect list:
    // hidden is drawn at alpha 0, disposed releases the parts.
    public final void hide() {
        this.setAlpha(0.0f);
    }

    public final void dispose() {
        this.release();
    }

    // Names the battle effect script (battle.effect.BattleEffect) calls.
    /** An actor's fade level (values[8] / 100 while it stays under 2) is its alpha, clamped to 0..1. */
    public final void setFade(final float level) {
        this.setAlpha(level);
    }

    /** The player draws no rotation; the value is kept as its speed. */
    public final void setRotation(final float rotation) {
        this.setSpeed(rotation);
    }

    public final void setFadeSpeed(final float speed) {
        this.setSpeed(speed);
    }

    /** The fade level a cast asks for (the low half of its mode word) is kept in counter. */
    public final void setFadeTarget(final int level) {
        this.counter = level;
    }

    /** The frames left of the delay countdown that setDuration/setLifetime start. */
    public final int getRemainingFrames() {
        return this.getDelay();
    }

    public final int getRemaining() {
        return this.getDelay();
    }

    /**
     * The state index: a cast sets it to 0 and update() steps it to 1 once the animation has
     * played through with no delay left.
     */
    public final int getStatus() {
        return this.getIndex();
    }

    public final void clearFrame() {
        this.setFrame(0.0F);
    }

    public final com.valvirio.android.finalfantasy.math.Vector2 position() {
        return this.getOffset();
    }

    public final void setOpcode(final int sequence) {
        this.setSequence(sequence);
    }

    public final void markSpecial() {
        this.setBlendOffset();
    }

    /** The draw handle a cast hands to the draw list. */
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getRenderable() {
        return this.getBackState();
    }

    /** Takes the player out of its task group and the draw list (applyLinearFilter's inverse). */
    public final void stopSound() {
        this.unregister();
    }

    public final int getSlot() {
        return this.slot;
    }
}
