/*
 * Holds four int edges; nothing enforces left ≤ right or top ≤ bottom.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class Rect4 {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
