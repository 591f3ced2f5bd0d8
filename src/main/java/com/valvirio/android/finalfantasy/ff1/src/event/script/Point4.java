/*
 * Keeps four shorts; the constructor takes ints and narrows each one, so 70000 becomes 4464 and
 * 0xFFFF becomes -1.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class Point4 {
    public short first;
    public short second;
    public short third;
    public short fourth;

    /**
     * Holds four 16-bit shorts.
     */
    public Point4(int a1, int a2, int a3, int a4)
    {
        first = (short)a1;
        second = (short)a2;
        third = (short)a3;
        fourth = (short)a4;
    }
}
