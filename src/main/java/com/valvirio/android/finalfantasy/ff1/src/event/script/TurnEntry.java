/*
 * Pairs a Point2, kept by reference rather than copied, with a target narrowed to a short.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class TurnEntry
{
    public Point2 action;
    public short target;

    public TurnEntry(Point2 action, int target)
    {
        this.action = action;
        this.target = ((short)target);
    }
}
