/*
 * Pairs an int code with a byte array, stored by reference, not copied.
 */
package com.valvirio.android.finalfantasy.ff1.src.shop;

public final class ByteSequenceEntry {
	public int code;
	public byte[] bytes;

	public ByteSequenceEntry(int code, byte[] bytes) {
		this.code = code;
		this.bytes = bytes;
	}
}
