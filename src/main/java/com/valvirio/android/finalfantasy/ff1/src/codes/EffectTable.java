package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EffectTable {
    // addresses at or above the base are turned into offsets from it
    public static int toOffset(long addr) {
        // For example 0x08000F90 gives 8 and 0x08000F88 gives 0; values below the base are only
        // narrowed to int.
        if (addr >= 0x08000F88L) {
            return (int) (addr - 0x08000F88L);
        }
        return (int) addr;
    }
    
    /**
     * Public and non-final, so any class may replace these; they stay null until assigned.
     */
    public static byte[] data;

    public static ByteCursor cursor0;

    public static ByteCursor cursor2;

    public static ByteCursor cursor1;

    public static ByteCursor cursor4;

    public static ByteCursor cursor3;

    // Name the field input handler calls.
    public static int lookup(long addr) {
        return toOffset(addr);
    }
}
