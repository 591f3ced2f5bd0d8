/*
 * Stores two indices as bytes, a pair array with its length, and one Frame.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class FrameSequence {

	public FrameSequence(int stringIndex, int startFrame, IntPair[] pairs, Frame text) {
		// The byte casts keep the low 8 bits, so 200 is stored as -56.
		this.bytes = new byte[] {
				(byte) stringIndex, (byte) startFrame
		};
		this.pairCount = (short) pairs.length;
		this.pairs = pairs;
		this.frame = text;
	}

	public byte[] bytes;

	private short pairCount;

	public IntPair[] pairs;

	public Frame frame;
}
