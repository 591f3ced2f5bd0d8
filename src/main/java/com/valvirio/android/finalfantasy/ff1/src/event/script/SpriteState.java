/*
 * Sprite flags, offset, facing, mode and frame with fixed 512-entry pixel and 32-entry colour
 * short buffers.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class SpriteState {
    public short flags;
    public short offsetX;
    public short offsetY;
    public byte direction;
    public byte mode;
    public int frame;
    public short[] pixelBuffer = new short[512];
    public short[] colorBuffer = new short[32];
}
