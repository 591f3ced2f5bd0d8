/*
 * Mutable pair of ints set by the constructor.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class IntPair {

	public IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	public int first;

	public int second;
}
