/*
 * One slot of EffectLoader's fixed queue, linked by index through next to the following slot.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants;

import msf.core.ByteCursor;

public final class LoadEntry {
    public int handle;
    public String name;
    public int next;
    public int size;
    public int state;
    public int unpackedSize;

    public ByteCursor cursor;
    public int length;
}
