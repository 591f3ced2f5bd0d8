/*
 * Four int slots, each starting at 0, with a total and an index.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class SlotTable {

	public int[] slots = new int[4];

	public int total;

	public int index;
}
