/*
 * Twenty-three int constants, computed in declaration order when the interface initializes, each
 * by calling GlStateSetup.divideByTwo or divideByTwoOffset on a fixed number.
 */
package com.valvirio.android.finalfantasy.ff1.src.shop;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;

public interface OffsetConstants {
	public static final int half8 = GlStateSetup.divideByTwo(8);
	public static final int halfOffset62 = GlStateSetup.divideByTwoOffset(62);
	public static final int halfOffset92 = GlStateSetup.divideByTwoOffset(92);
	public static final int half0 = GlStateSetup.divideByTwo(0);
	public static final int halfOffset100 = GlStateSetup.divideByTwoOffset(100);
	public static final int halfOffset94 = GlStateSetup.divideByTwoOffset(94);
	public static final int half12 = GlStateSetup.divideByTwo(12);
	public static final int halfOffset184 = GlStateSetup.divideByTwoOffset(184);
	public static final int half104 = GlStateSetup.divideByTwo(104);
	public static final int half6 = GlStateSetup.divideByTwo(6);
	public static final int half218 = GlStateSetup.divideByTwo(218);
	public static final int half354 = GlStateSetup.divideByTwo(354);
	public static final int halfOffset288 = GlStateSetup.divideByTwoOffset(288);
	public static final int halfOffset36 = GlStateSetup.divideByTwoOffset(36);
	public static final int half38 = GlStateSetup.divideByTwo(38);
	public static final int halfOffset168 = GlStateSetup.divideByTwoOffset(168);
	/**
	 * Repeats the call behind half104 as a separate field, so each of the two can be changed
	 * without touching the other.
	 */
	public static final int half104Second = GlStateSetup.divideByTwo(104);
	public static final int half398 = GlStateSetup.divideByTwo(398);
	public static final int halfOffset80 = GlStateSetup.divideByTwoOffset(80);
	public static final int halfOffset204 = GlStateSetup.divideByTwoOffset(204);
	public static final int half10 = GlStateSetup.divideByTwo(10);
	public static final int half308 = GlStateSetup.divideByTwo(308);
	/**
	 * Same call as halfOffset288 above and as IntConstants.halfOffset288 in the minimap package,
	 * with each kept as its own field.
	 */
	public static final int halfOffset288Second = GlStateSetup.divideByTwoOffset(288);
}
