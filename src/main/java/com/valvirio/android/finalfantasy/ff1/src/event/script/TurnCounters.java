/*
 * Plain mutable record of five int fields with no behaviour.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

public final class TurnCounters
{
    public int baseX;
    public int baseY;
    public int width;
    public int height;
    public int range;
}
