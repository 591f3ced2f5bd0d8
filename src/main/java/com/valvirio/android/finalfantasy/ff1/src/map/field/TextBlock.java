/*
 * Holds strings and frame sequences with their lengths cast to short at construction; the counts
 * do not follow later reassignment of either array.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class TextBlock {

	public TextBlock(String[] strings, FrameSequence[] records) {
		this.stringCount = (short) strings.length;
		this.recordCount = (short) records.length;
		this.strings = strings;
		this.records = records;
	}

	public short stringCount;

	public short recordCount;

	public String[] strings;

	public FrameSequence[] records;
}
