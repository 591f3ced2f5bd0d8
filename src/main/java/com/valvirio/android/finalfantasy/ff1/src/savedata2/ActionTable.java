package com.valvirio.android.finalfantasy.ff1.src.savedata2;

/**
 * Ability and action data, read from assets/tables.txt (see TableFile). data (alias entries) is
 * indexed by action id: column 0 flags, 1 kind, 2 base damage, 3 hit mask, 4 damage type,
 * 5 script, 6 hit chance, 7 rank, 8 cost. commands is indexed by the action a member picks (the
 * turn's classId): column 1 the selection style. secondary is indexed by spell: columns 0 and 1
 * the two effect ids. The spell shop reads primary (column 9 the price) and tertiary (one entry
 * per spell: the classes that may learn it, six bits to a byte).
 */
public final class ActionTable
{
	public static final int[][] primary = TableFile.table("primary");
	public static final int[][] secondary = TableFile.table("secondary");
	public static final int[] tertiary = TableFile.list("tertiary");
	public static final int[][] data = TableFile.table("actions");
	public static final int[][] entries = data;
	public static final int[][] commands = TableFile.table("commands");

	private ActionTable()
	{
	}
}
