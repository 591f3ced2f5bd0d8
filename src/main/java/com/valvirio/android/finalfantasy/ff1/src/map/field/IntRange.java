/*
 * Start and end values, both 0 until set.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class IntRange {

	public int start;

	public int end;
}
