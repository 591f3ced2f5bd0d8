/*
 * Each instance gets size 12 and its own four-entry palette array.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class SpriteDefaults {

	private int initialFlag = 1;

	public int spriteSize = 12;

	public short[] paletteIndices = {
			355, 356, 357, 358
	};
}
