package com.valvirio.android.finalfantasy.battle;

/**
 * One of AnimationTable2's tables: 256 sets of four entries. Its rows are not in the tree, so
 * every entry holds the triple 65535, 65535, 0 that the other tables use for a slot with no value.
 */
public final class ChunkTable {
	public static BattleEntrySet[] chunks = new BattleEntrySet[256];

	static {
		for (int i = 0; i < chunks.length; i++) {
			chunks[i] = new BattleEntrySet();
			for (int j = 0; j < chunks[i].entries.length; j++) {
				chunks[i].entries[j] = new PositionData(65535, 65535, (short) 0);
			}
		}
	}
}
