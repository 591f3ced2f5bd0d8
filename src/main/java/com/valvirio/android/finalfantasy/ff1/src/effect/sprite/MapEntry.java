package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

/**
 * One part of a frame layout: its offset from the frame origin, tile index, texture position,
 * one further word, and its size in pixels.
 */
public final class MapEntry {
    public int offsetX;
    public int offsetY;
    public int tileIndex;
    public int texX;
    public int texY;
    public int word5;
    public int width;
    public int height;
}
