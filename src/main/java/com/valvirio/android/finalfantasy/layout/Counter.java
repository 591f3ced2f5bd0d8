/*
 * Keeps a count set at construction beside a fixed limit of 2; reset sets the count to 2, not back
 * to its starting value.
 */
package com.valvirio.android.finalfantasy.layout;

public class Counter {
	private int limit = 2;
	private int count;

	public Counter(int count) {
		this.count = count;
	}

	public final int getLimit() {
		return limit;
	}

	public final void reset() {
		count = 2;
		return;
	}

	public final int getCount() {
		return count;
	}

}
