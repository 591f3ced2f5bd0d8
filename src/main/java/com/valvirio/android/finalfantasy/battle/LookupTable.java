package com.valvirio.android.finalfantasy.battle;

/**
 * One of AnimationTable2's tables: 256 sets of four entries. Its rows are not in the tree, so
 * every entry holds the triple 65535, 65535, 0 that the other tables use for a slot with no value.
 */
public final class LookupTable {
	public static BattleEntrySet[] entries = new BattleEntrySet[256];

	static {
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new BattleEntrySet();
			for (int j = 0; j < entries[i].entries.length; j++) {
				entries[i].entries[j] = new PositionData(65535, 65535, (short) 0);
			}
		}
	}
}
