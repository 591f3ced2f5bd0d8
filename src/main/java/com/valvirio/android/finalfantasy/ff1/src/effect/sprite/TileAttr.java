package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/**
 * The overlay map word being drawn: tile in the low byte, flip flags in bits 8 and 9.
 */
public final class TileAttr {
    public static int tile;
    public static boolean flipX;
    public static boolean flipY;
}
