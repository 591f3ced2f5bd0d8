/*
 * Per-sprite drawing values that EffectRenderer keeps twice, as its primary and its secondary
 * sprite; apply reads the texture, x, y and the flip flags.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

public final class EffectDrawState {
    public SpriteEffect texture;
    public float x;
    public float y;
    public float offsetX;
    public float offsetY;
    public boolean flipX;
    public boolean flipY;
    public int frame;
    public int loop;
    public float scale;

    /**
     * Zeroes every field, scale included, so EffectRenderer.reset sets scale back to 1 afterwards.
     */
    public final void reset() {
        this.texture = null;
        this.x = 0.0f;
        this.y = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.flipX = false;
        this.flipY = false;
        this.frame = 0;
        this.loop = 0;
        this.scale = 0.0f;
    }
}
