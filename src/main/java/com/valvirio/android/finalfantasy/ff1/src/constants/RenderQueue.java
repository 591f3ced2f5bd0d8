/*
 * A scene node that draws one flat colour over the screen and moves its alpha one step per update.
 * fadeIn raises alpha from 0 to target and fadeOut lowers it from 1 to 1 minus target, each over a
 * number of frames; reset and setIntensity set alpha at once. apply draws nothing while alpha is 0
 * and otherwise draws one blended quad in the current colour. The many one-line methods are
 * further names for these few operations.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import com.valvirio.android.finalfantasy.math.Color;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.SceneNode;

import msf.core.NativeCursor;

public final class RenderQueue extends SceneNode {
    private Color color;
    private int duration;
    private int frame;
    /**
     * 0 idle, 1 fading out, 2 fading in; a new fade starts only from 0.
     */
    private int phase;
    private float startAlpha;
    /**
     * target caps the fade: alpha stops at target on the way in and at 1 minus target on the way
     * out. startAlpha offsets the ramp, and every shown path sets it to 0.
     */
    private float target;

    // The battle effect script (battle.effect.BattleEffect's ambientLight) calls the overlay by
    // these names.
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getHandle() { return getFrontState(); }
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getPrimaryId() { return getFrontState(); }
    /**
     * getRenderCount and getSecondaryId return the back state, like getBackState; the two names
     * before them return the front state.
     */
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getRenderCount() { return getBackState(); }
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getSecondaryId() { return getBackState(); }
    public final void setAmbient(float r, float g, float b) { setRgb(r, g, b); }
    public final void setColor(float r, float g, float b) { setRgb(r, g, b); }
    public final void setAlphaStart(int frames) { fadeIn(frames); }
    public final void setAlpha(int frames) { fadeOut(frames); }
    public final void clear() { reset(); }
    /**
     * True while a fade is running.
     */
    public final boolean isActive() { return !isIdle(); }

    public RenderQueue() {
        this.color = new Color();
        reset();
    }

    /**
     * Clears the colour and alpha and stops any fade; target goes back to 1.
     */
    public final void reset() {
        this.color.red = 0.0f;
        this.color.green = 0.0f;
        this.color.blue = 0.0f;
        this.color.alpha = 0.0f;
        this.phase = 0;
        this.target = 1.0f;
        this.startAlpha = 0.0f;
    }

    public final void setRgb(float r, float g, float b) {
        this.color.red = r;
        this.color.green = g;
        this.color.blue = b;
    }

    /**
     * fadeIn and fadeOut set target back to 1, so a different target has to be set after the fade
     * starts.
     */
    public final void setTarget(float alpha) {
        this.target = alpha;
    }

    /**
     * Ignored while another fade runs. Alpha starts at 0 and climbs to target over the given
     * number of updates.
     */
    public final void fadeIn(int frames) {
        if (this.phase == 0) {
            this.phase = 2;
            this.duration = frames;
            this.frame = 0;
            this.color.alpha = 0.0f;
            this.target = 1.0f;
            this.startAlpha = 0.0f;
        }
    }

    /**
     * Ignored while another fade runs. Alpha jumps to 1 and falls along the same ramp, stopping at
     * 1 minus target.
     */
    public final void fadeOut(int frames) {
        if (this.phase == 0) {
            this.phase = 1;
            this.duration = frames;
            this.frame = 0;
            this.color.alpha = 1.0f;
            this.target = 1.0f;
            this.startAlpha = 0.0f;
        }
    }

    public final boolean isIdle() {
        return this.phase == 0;
    }

    public final boolean copyColor(Color out) {
        out.red = this.color.red;
        out.green = this.color.green;
        out.blue = this.color.blue;
        out.alpha = this.color.alpha;
        // True only when idle with alpha at or above target, as at the end of a full fade-in.
        // After reset, alpha 0 is below target 1, so the result is false.
        return this.phase == 0 && this.color.alpha >= this.target;
    }

    @Override
    public final void update() {
        if (this.phase != 0) {
            // The ramp comes from the frame count: with duration 30, the first call gives 1/30 and
            // the thirtieth gives 1.0, which the clamp holds at target. A duration of 0 makes the
            // ratio infinite, so the fade finishes on its first update.
            float alpha = (((float) (this.frame + 1)) / ((float) this.duration)) * (1.0f - this.startAlpha);
            this.frame++;
            alpha += this.startAlpha;
            if (alpha > this.target) {
                alpha = this.target;
            }
            switch (this.phase) {
                case 1:
                    float remaining = 1.0f - this.target;
                    this.color.alpha = 1.0f - alpha;
                    // With target 1, the fade-out ends once 1 minus the ramp reaches 0, leaving
                    // alpha at 0.
                    if (this.color.alpha <= remaining) {
                        this.color.alpha = remaining;
                        this.phase = 0;
                        return;
                    }
                    return;
                case 2:
                    this.color.alpha = alpha;
                    if (this.color.alpha >= this.target) {
                        this.color.alpha = this.target;
                        this.phase = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public final void apply() {
        // Zero alpha skips every GL call and leaves GL state untouched.
        if (this.color.alpha != 0.0f) {
            // Before the draw, two capabilities are disabled, depth writes are turned off, one
            // capability is enabled and the blend function is set.
            GlState.disable(3553);
            GlState.disable(2929);
            GlState.setDepthMask(false);
            GlState.enable(3042);
            GlState.setBlendFunc(770, 771);
            GlState.setColor(MatrixMath.toColorInt(this.color));
            // Eight shorts give the draw its four points as pairs, with values spanning 0 to 480
            // and 0 to 320.
            NativeCursor buf = GlState.allocBuffer(16);
            buf.putShort(0, 0);
            buf.putShort(2, 0);
            buf.putShort(4, 0);
            buf.putShort(6, 320);
            buf.putShort(8, 480);
            buf.putShort(10, 0);
            buf.putShort(12, 480);
            buf.putShort(14, 320);
            GlState.drawBuffer(5, 10486016, 4, buf);
        }
    }

    // Names the battle scene controller calls: the layer handle joins a
    // task group, the task handle the pending list.
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getLayer() { return getFrontState(); }
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getTask() { return getBackState(); }

    // BattleController.setBlend adds and removes the overlay's two states and fades it in by this
    // name.
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getBlendState() { return getFrontState(); }
    public final com.valvirio.android.finalfantasy.texture.ObjectHandle getDepthState() { return getBackState(); }
    public final void setBlendMode(int frames) { fadeIn(frames); }
    // Name BattleSceneController calls: after setMode's fade-in
    // the victory flash sets its level in thirtieths as it fades over 30 frames.
    public final void setIntensity(int level) {
        this.phase = 0;
        // The integer level is divided by 30 as a float, so 15 gives 0.5 and 30 gives 1.0. Setting
        // phase to 0 first stops any fade, so update leaves this value alone.
        this.color.alpha = level / 30.0f;
    }

    // More names the battle effect script calls on ambientLight: a fade in when the colour fade
    // starts, a fade out when it ends, each over the given frames.
    public final void setMode(int frames) { fadeIn(frames); }
    public final void setLayerIndex(int frames) { fadeOut(frames); }

    // The field's fade command name for reset (the overlay is cleared at once).
    public final void clearFade() { reset(); }
}
