package com.valvirio.android.finalfantasy.ff1.src.constants.component;

/**
 * Starts with no data array and with count, offset and size at zero.
 */
public final class Buffer2 extends Slot {
   private int count = 0;
   private byte[] data = null;
   private int offset = 0;
   private int size = 0;
}
