/*
 * Stores two coordinate pairs as two-byte arrays; each int is narrowed to its low eight bits.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class PositionPair
{
    private byte[] from;
    private byte[] to;

    public PositionPair(int fromX, int fromY, int toX, int toY)
    {
        this.from = new byte[] { (byte)fromX, (byte)fromY };
        this.to = new byte[] { (byte)toX, (byte)toY };
    }
}
