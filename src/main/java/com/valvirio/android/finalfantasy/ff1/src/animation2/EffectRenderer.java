/*
 * Draws one or two sprite effects as a scene node. start sets a SpriteEffect as the primary
 * texture, adds the node to the sprite system's task group for layer and to its pending list, and
 * marks it active. apply then draws according to pass, and finish unregisters the node,
 * deactivates it and restores the defaults. Pass 0 draws the primary plainly, pass 3 draws it with
 * a different blend function, and pass 2 draws the secondary first as a mask for the primary.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;

public final class EffectRenderer extends SceneNode {
    /**
     * bindTextures and unbindTextures both use the current value, so change it only while the node
     * is unbound, or the removal targets a different group.
     */
    private int layer;
    private boolean active;
    private int alpha;
    /**
     * Selects the drawing branch in apply; only 0, 2 and 3 draw anything.
     */
    private int pass;
    private EffectDrawState primary;
    /**
     * Only pass 2 reads this, and its texture must be set before that pass runs.
     */
    private EffectDrawState secondary;

    public EffectRenderer() {
        this.primary = new EffectDrawState();
        this.secondary = new EffectDrawState();
        this.reset();
    }

    /**
     * EffectDrawState.reset zeroes scale, so both scales are put back to 1 here.
     */
    private void reset() {
        this.primary.reset();
        this.secondary.reset();
        this.primary.scale = 1.0f;
        this.secondary.scale = 1.0f;
        this.layer = 8;
        this.active = false;
        this.alpha = 255;
        this.pass = 0;
    }

    /**
     * unbindTextures runs before reset so the node is removed from the group it was added to, not
     * from the default layer 8.
     */
    public final void finish() {
        this.active = false;
        this.unbindTextures();
        this.reset();
    }

    /**
     * Affects only the primary's scale field. apply sizes the draw from getAdjustedWidth and
     * getAdjustedHeight and does not read scale.
     */
    public final void setScale(final float scale) {
        this.primary.scale = scale;
    }

    /**
     * Sets the draw position that apply passes to drawRectFlipped; offsetX and offsetY are left
     * unchanged.
     */
    public final void setOffset(final float x, final float y) {
        this.primary.x = x;
        this.primary.y = y;
    }

    public final void setLayer(final int layer) {
        this.layer = layer;
    }

    /**
     * Clears the primary's position, flips, frame and loop but keeps its scale, then registers the
     * node.
     */
    public final void start(final SpriteEffect texture) {
        this.primary.texture = texture;
        this.primary.x = 0.0f;
        this.primary.y = 0.0f;
        this.primary.offsetX = 0.0f;
        this.primary.offsetY = 0.0f;
        this.primary.flipX = false;
        this.primary.flipY = false;
        this.primary.frame = 0;
        this.primary.loop = 0;
        this.bindTextures();
        this.active = true;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    /**
     * Returns before any GL call while inactive. When active, the primary texture must be
     * non-null, or the draw throws NullPointerException.
     */
    @Override
    public final void apply() {
        if (!this.active) {
            return;
        }
        GlStateSetup.setupGl();
        GlState.setColor(-1);
        switch (this.pass) {
            case 2: {
                // Draws the secondary sprite into the stencil buffer, then the primary masked by it
                this.primary.texture.invalidateFrame();
                this.secondary.texture.invalidateFrame();
                GlState.clearStencil();
                GlState.clear(1024);
                GlState.setStencilOp(7680, 7680);
                GlState.setStencilFunc(519, 0, 255);
                GlState.enable(2960);
                GlState.setDepthMask(false);
                GlState.disable(2929);
                GlState.setAlphaFunc(514, 0);
                GlState.enable(3008);
                // With color writes off, the secondary marks only the stencil buffer and leaves
                // nothing visible.
                GlState.setColorMask(false, false, false);
                GlState.setBlendFunc(1, 1);
                this.secondary.texture.drawRectFlipped(this.secondary.x, this.secondary.y, this.secondary.texture.getAdjustedWidth(), this.secondary.texture.getAdjustedHeight(), this.secondary.flipX, this.secondary.flipY);
                GlState.disable(3008);
                // Color writes come back and the stencil function changes before the primary draw,
                // so only the part of the primary inside the mask appears.
                GlState.setColorMask(true, true, true);
                GlState.setStencilFunc(515, 1, 15);
                GlState.setBlendFunc(1, 1);
                this.primary.texture.drawRectFlipped(this.primary.x, this.primary.y, this.primary.texture.getAdjustedWidth(), this.primary.texture.getAdjustedHeight(), this.primary.flipX, this.primary.flipY);
                GlState.setColorMask(true, true, true);
                // Restores the blend function that case 3 also ends with, and turns off the test
                // enabled at the start of this branch.
                GlState.setBlendFunc(770, 771);
                GlState.disable(2960);
                break;
            }
            case 0: {
                this.primary.texture.invalidateFrame();
                this.primary.texture.drawRectFlipped(this.primary.x, this.primary.y, this.primary.texture.getAdjustedWidth(), this.primary.texture.getAdjustedHeight(), this.primary.flipX, this.primary.flipY);
                break;
            }
            case 3: {
                this.primary.texture.invalidateFrame();
                GlState.enable(3042);
                // The blend factors change only for this one draw, then return to the same pair
                // the pass-2 branch leaves behind.
                GlState.setBlendFunc(770, 1);
                this.primary.texture.drawRectFlipped(this.primary.x, this.primary.y, this.primary.texture.getAdjustedWidth(), this.primary.texture.getAdjustedHeight(), this.primary.flipX, this.primary.flipY);
                GlState.setBlendFunc(770, 771);
                break;
            }
            // Pass 1, or any other value, draws nothing even though the node stays active.
            default: {
                break;
            }
        }
    }

    public final void setAlpha(final int alpha) {
        this.alpha = alpha;
    }

    public final void setPass(final int pass) {
        this.pass = pass;
    }

    /**
     * Must pair with bindTextures called under the same layer value.
     */
    public final void unbindTextures() {
        final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
        taskManager.removeTaskFromGroup(this.layer, this.getFrontState());
        taskManager.removePending(this.getBackState());
    }

    public final void bindTextures() {
        final TaskManager taskManager = GameContext.getInstance().getSpriteSystem();
        taskManager.addTaskToGroup(this.layer, this.getFrontState());
        taskManager.addPending(this.getBackState());
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Sets the primary's flipX, which apply passes on to drawRectFlipped.
     */
    public final void markDone() {
        this.primary.flipX = true;
    }

    public final SpriteEffect getEffect() {
        return this.primary.texture;
    }

    /**
     * Returns the live state, so callers can change its texture, position or flips between frames.
     */
    public final EffectDrawState getPrimary() {
        return this.primary;
    }
}
