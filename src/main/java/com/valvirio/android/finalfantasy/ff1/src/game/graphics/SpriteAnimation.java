package com.valvirio.android.finalfantasy.ff1.src.game.graphics;

/** A HUD sprite cut from a sheet as columns x rows frames. */
public final class SpriteAnimation {
    private SpriteSheet sheet;
    private int columns;
    private int rows;
    private int frame;

    public void init(SpriteSheet sheet, int columns, int rows) {
        this.sheet = sheet;
        this.columns = columns;
        this.rows = rows;
        this.frame = 0;
    }
}
