package com.valvirio.android.finalfantasy.ff1.src.game.system.render;

/**
 * Drawn size of a sprite node: SpriteList.drawAll stores the node's width, height and depth here,
 * already divided by four.
 */
public final class SizeState {
    public short width;
    public short height;
    public short depth;
}
