package com.valvirio.android.finalfantasy.ff1.src.game.engine.common;

/** The field backdrop colour (0xRRGGBB), set per map when the field scene prepares. */
public final class Backdrop {
    public static int color = 0xFFFFFF;
}
