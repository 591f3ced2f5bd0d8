/*
 * Holds two-slot arrays for sprite effects and two sets of byte cursors; all slots start empty for
 * callers to fill.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import msf.core.ByteCursor;

public final class DrawBuffers
{
    public SpriteEffect[] frames;
    public ByteCursor[] spritesA;
    public ByteCursor[] spritesB;
    
    public DrawBuffers() {
        this.frames = new SpriteEffect[2];
        this.spritesA = new ByteCursor[2];
        this.spritesB = new ByteCursor[2];
    }
}
