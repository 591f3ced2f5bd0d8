/*
 * Render task that writes its four counters as shorts at offset 0 of six MemoryUtils references.
 * The first and second counters each go to two references, and the third and fourth to one each.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.RenderTask;

public final class CounterSync extends RenderTask {

	public int firstCounter;

	public int secondCounter;

	public int thirdCounter;

	public int fourthCounter;

	@Override
	public final boolean execute() {
		MemoryUtils.refAt24().setShort(0, firstCounter);
		MemoryUtils.refAt28().setShort(0, firstCounter);

		MemoryUtils.refAt26().setShort(0, secondCounter);
		MemoryUtils.refAt30().setShort(0, secondCounter);

		MemoryUtils.refAt12().setShort(0, thirdCounter);
		MemoryUtils.refAt14().setShort(0, fourthCounter);

		// Returns false on every run.
		return false;
	}
}
