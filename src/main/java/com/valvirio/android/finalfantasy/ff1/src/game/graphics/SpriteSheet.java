package com.valvirio.android.finalfantasy.ff1.src.game.graphics;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

/** A region of one texture that HUD sprites are cut from. */
public final class SpriteSheet {
    public int textureId;
    public Rect region;

    public static void define(SpriteSheet sheet, int textureId, Rect region) {
        sheet.textureId = textureId;
        sheet.region = region;
    }
}
