/*
 * A textured vertex holding two float coordinates, a packed int colour and two short coordinates.
 * writeTo lays it out as a 16-byte record. ItemListWindow builds its icon quads from these
 * records, with x and y as texture coordinates and u and v as screen position.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.NativeCursor;

public final class Vertex {
    public float x;
    public float y;
    private int color;
    public short u;
    public short v;

    public Vertex() {
    }

    public Vertex(float x, float y, int color, short u, short v) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.u = u;
        this.v = v;
    }

    public final void set(float x, float y, int color, short u, short v) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.u = u;
        this.v = v;
    }

    public final void copyFrom(Vertex other) {
        this.x = other.x;
        this.y = other.y;
        this.color = other.color;
        this.u = other.u;
        this.v = other.v;
    }

    /**
     * The record is 16 bytes: x at 0, y at 4, colour at 8, u at 12 and v at 14, which matches the
     * 16-byte stride ItemListWindow uses when writing vertices.
     */
    public final void writeTo(NativeCursor buf, int off) {
        buf.putFloat(off + 0, this.x);
        buf.putFloat(off + 4, this.y);
        buf.putInt(off + 8, this.color);
        buf.putShort(off + 12, this.u);
        buf.putShort(off + 14, this.v);
    }
}
