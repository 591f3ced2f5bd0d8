package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

/**
 * Where a sprite starts and at what zoom: SpriteManager copies startX and startY into the slot's
 * cursor and zoom into its draw state.
 */
public final class AnimEntry {
    public int startX;
    public int startY;
    public int zoom;

    public AnimEntry(int startX, int startY, int zoom) {
        this.startX = startX;
        this.startY = startY;
        this.zoom = zoom;
    }

    /**
     * Layout offsets are written for the 480-wide screen and halved like GlStateSetup's.
     */
    public static int scaleX(int x) {
        return GlStateSetup.divideByTwo(x);
    }

    public static int scaleY(int y) {
        return GlStateSetup.divideByTwoOffset(y);
    }
}
