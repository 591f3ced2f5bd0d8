/*
 * Gives implementers ActionTable's three arrays under these names; the arrays are shared, not
 * copied.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public interface Lookup
{
	public static final int[][] primaryTable = ActionTable.primary;
	public static final int[][] secondaryTable = ActionTable.secondary;
	public static final int[] tertiaryTable = ActionTable.tertiary;
}
