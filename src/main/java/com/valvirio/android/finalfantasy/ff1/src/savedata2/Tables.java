/*
 * Exposes four StatTables arrays to implementers; StatCalculator reads weaponTable and equipTable
 * through it.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public interface Tables
{
	public static final int[][][] dataTable3 = StatTables.layers;
	public static final int[][] dataTable2 = StatTables.entries;
	public static final int[][] weaponTable = StatTables.weapons;
	public static final int[][] equipTable = StatTables.equipment;
}
