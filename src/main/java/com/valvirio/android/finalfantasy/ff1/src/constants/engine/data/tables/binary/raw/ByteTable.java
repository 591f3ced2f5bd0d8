/*
 * Holds one shared, publicly writable byte array in a static field, null until something assigns
 * it.
 */
package com.valvirio.android.finalfantasy.ff1.src.constants.engine.data.tables.binary.raw;

public final class ByteTable {

  public static byte[] data;
}
