/*
 * Draws a region of a SpriteEffect as a scene node, either as one rectangle or line by line with a
 * horizontal offset for each row. setTarget takes the region size from the target, setRegion and
 * setScroll then change the source and position, and select puts the front state in task group 1.
 * Nothing is drawn until setEnabled(true) is called and a target with a positive region size is
 * set.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

public final class ParallaxRenderer extends SceneNode
{
    private SpriteEffect target;
    /**
     * Passed as the second drawRect argument, and stepped by one per drawn line in per-row mode.
     */
    private float startX;
    private float startY;
    private float offsetX;
    private float posX;
    private float regionWidth;
    private float regionHeight;
    private int frameId;
    private boolean enabled;
    private int textureId;
    /**
     * Per-line horizontal offsets added to offsetX. When set, the array needs an entry for every
     * drawn line.
     */
    private float[] rowOffsets;
    
    public ParallaxRenderer() {
        this.target = null;
        this.frameId = -1;
        this.enabled = false;
        this.textureId = -1;
        this.offsetX = 0.0f;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.posX = 0.0f;
        this.regionWidth = 0.0f;
        this.regionHeight = 0.0f;
        this.rowOffsets = null;
    }
    
    public final void release() {
        if (this.frameId >= 0) {
            GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(this.frameId, this.getFrontState());
        }
        this.frameId = -1;
    }
    
    public final void setScroll(final float startX) {
        // Every call resets offsetX to -16; only startX comes from the argument.
        this.offsetX = -16.0f;
        this.startX = startX;
    }
    
    /**
     * regionWidth is fixed at 512, and a height of zero or less keeps the previous height.
     */
    public final void setRegion(final float posX, final float regionHeight) {
        this.startY = 0.0f;
        this.posX = posX;
        this.regionWidth = 512.0f;
        if (regionHeight > 0.0f) {
            this.regionHeight = regionHeight;
        }
    }
    
    /**
     * Resets the source corner and takes both region sizes from the target. Call setRegion after
     * this to override them.
     */
    public final void setTarget(final SpriteEffect target) {
        this.target = target;
        this.startY = 0.0f;
        this.posX = 0.0f;
        this.regionWidth = this.target.getWidth();
        this.regionHeight = this.target.getHeight();
    }
    
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    
    public final void setRowOffsets(final float[] rowOffsets) {
        this.rowOffsets = rowOffsets;
    }
    
    @Override
    public final void update() {
    }
    
    @Override
    public final void apply() {
        // Needs enabled, a target, and a region width and height both above zero.
        if (this.enabled && this.target != null && !(this.regionWidth <= 0.0f) && !(this.regionHeight <= 0.0f)) {
            GlStateSetup.setupGl();
            GlState.setColor(this.textureId);
            this.target.invalidateFrame();
            if (this.rowOffsets != null) {
                // Draw one line at a time, each shifted by its own horizontal offset
                float n = this.startX;
                float n2 = this.posX;
                // The loop covers regionHeight lines starting at startX. A fractional height makes
                // the last line thinner, so 2.5 draws lines of 1, 1 and 0.5.
                final float n3 = this.startX + this.regionHeight;
                int row = 0;
                for (; n < n3; n += 1.0f) {
                    float n6 = this.offsetX + this.rowOffsets[row];
                    float n5 = this.startY;
                    // A line is not drawn left of 0; a negative offset instead moves the source
                    // start right by the same amount. With offsetX -16 and a row offset of 4, the
                    // destination is 0 and the source starts at 12.
                    if (n6 < 0.0f) {
                        n5 = -n6;
                        n6 = 0.0f;
                    }
                    // The width shrinks by the destination shift, so every line ends at the same
                    // right edge of 480.
                    final float rowWidth = 480.0f - n6;
                    final float rowHeight = (n + 1.0f > n3) ? (n3 - n) : 1.0f;
                    this.target.drawRect(n6, n, n5, n2, rowWidth, rowHeight);
                    ++row;
                    n2 += 1.0f;
                }
            }
            else {
                this.target.drawRect(this.offsetX, this.startX, this.startY, this.posX, this.regionWidth, this.regionHeight);
            }
        }
    }
    
    /**
     * Joins group 1 only if the node is not already there, leaving any other group first.
     */
    public final void select() {
        if (1 != this.frameId) {
            this.release();
            this.frameId = 1;
            GameContext.getInstance().getSpriteSystem().addTaskToGroup(1, this.getFrontState());
        }
    }

    /** The value apply binds through GlState.setColor (called as getTexture). */
    public final int getTexture() {
        return this.textureId;
    }
}
