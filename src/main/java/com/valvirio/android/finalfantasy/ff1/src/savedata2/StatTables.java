package com.valvirio.android.finalfantasy.ff1.src.savedata2;

/**
 * Item, weapon, armour and spell tables, read from assets/tables.txt (see TableFile). Row 0 of
 * each stands for an empty slot. The readers use several names for one table: weapons,
 * weaponTable and equipMasks are the weapon rows (column 1 the mask of members who may equip,
 * 16 the price); armors, equipment, armorTable and spellMasks are the armour rows (column 1 the
 * mask, 14 the price); entries are the item rows (column 6 the price); layers holds the spell
 * lists by type.
 */
public final class StatTables
{
	public static final int[][][] layers = TableFile.table3("spells");
	public static final int[][] entries = TableFile.table("items");
	public static final int[][] weapons = TableFile.table("weapons");
	public static final int[][] equipment = TableFile.table("armors");
	public static final int[][] armors = equipment;
	public static final int[][] weaponTable = weapons;
	public static final int[][] armorTable = armors;
	public static final int[][] equipMasks = weapons;
	public static final int[][] spellMasks = armors;

	private StatTables()
	{
	}
}
