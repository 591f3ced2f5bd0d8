package com.valvirio.android.finalfantasy.ff1.src.bittables;

import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;

/**
 * What the shop reads about the party: the text id of each job's name and the armour a member
 * wears in equipment slot 1..4.
 */
public final class Assets {
	/**
	 * Text id of job j's name in job_name.msg. The source lacks this table; job j's name is taken
	 * to be text j.
	 */
	public static final int[] jobNames = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	/**
	 * Slots 1..4 in CharacterStats' field order (helmet, armor, shield, accessory), as
	 * GameState counts worn armour; any other slot holds nothing (0).
	 */
	public static int getEquipped(CharacterStats member, int slot) {
		switch (slot) {
		case 1:
			return member.helmet;
		case 2:
			return member.armor;
		case 3:
			return member.shield;
		case 4:
			return member.accessory;
		default:
			return 0;
		}
	}
}
