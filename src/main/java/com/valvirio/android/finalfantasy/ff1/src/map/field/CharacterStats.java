/*
 * Mutable holder with no behaviour; its fields stay at zero or false until set.
 */
package com.valvirio.android.finalfantasy.ff1.src.map.field;

public final class CharacterStats {

	public float rate;

	public float scale;

	public int flags;

	public int baseValue;

	public short level;

	public short rank;

	public boolean enabled;
}
