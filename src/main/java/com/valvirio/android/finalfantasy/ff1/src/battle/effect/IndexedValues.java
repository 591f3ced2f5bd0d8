package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class IndexedValues {

	/**
	 * count is stored separately and is not checked against values.length.
	 */
	public IndexedValues(int count, int[] values) {
		this.count = count;
		this.values = values;
		this.code = values;
	}

	/** The script words (values), the name the script runner reads them by. */
	public int[] code;

	public int count;

	public int[] values;
}
