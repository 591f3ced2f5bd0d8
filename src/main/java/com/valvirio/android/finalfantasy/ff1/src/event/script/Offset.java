/*
 * Stores a short and a byte, narrowing the constructor's ints; a kind of 300 becomes 44.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Offset
{
    public short amount;
    public byte kind;

    public Offset(int x, int y)
    {
        this.amount = ((short)x);
        this.kind = ((byte)y);
    }
}
