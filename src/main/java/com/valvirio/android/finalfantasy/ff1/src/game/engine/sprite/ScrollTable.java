package com.valvirio.android.finalfantasy.ff1.src.game.engine.sprite;

/**
 * The state of a map's cycling layers handed to the field renderer: how many slots are in use
 * (index) and, for each, the current part (position) and the number of parts (value).
 */
public final class ScrollTable {

	public static final class Slot {
		public short position;
		public short value;
	}

	public short index;

	public Slot[] slots = new Slot[4];

	public ScrollTable() {
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new Slot();
		}
	}
}
