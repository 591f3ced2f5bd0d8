/*
 * Mutable holder of five public fields, with no constructor or checks.
 */
package com.valvirio.android.finalfantasy.ff1.src.shop;

public final class ScriptRecord {
	public long offset;
	public String name;
	public short width;
	public short height;
	public String label;
}
