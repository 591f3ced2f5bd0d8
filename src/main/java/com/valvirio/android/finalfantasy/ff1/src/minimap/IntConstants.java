/*
 * Four int constants, computed once when the interface initializes, by passing fixed numbers to
 * GlStateSetup.divideByTwo and divideByTwoOffset.
 */
package com.valvirio.android.finalfantasy.ff1.src.minimap;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

public interface IntConstants {
	public static final int half306 = GlStateSetup.divideByTwo(306);
	static final int halfOffset52 = GlStateSetup.divideByTwoOffset(52);
	static final int half68 = GlStateSetup.divideByTwo(68);
	static final int halfOffset288 = GlStateSetup.divideByTwoOffset(288);
}
