/*
 * Plain data holder for a ByteCursor, count, kind and slot, with a Rect and a four-int params
 * array created fresh for each instance.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import msf.core.ByteCursor;

public final class StatusBlock 
{
    public ByteCursor data;
    public int count;
    public short kind;
    public int slot;
    public Rect stats = new Rect();
    
    public int[] params = new int[4];
    
}
