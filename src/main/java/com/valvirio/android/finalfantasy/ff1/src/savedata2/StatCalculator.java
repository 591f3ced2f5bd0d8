/*
 * Derives a party member's battle figures from the base values in CharacterStats and from the
 * weaponTable and equipTable rows picked by its five equipment ids. The sums for defense, magic
 * defense, agility and intelligence are clamped to 0..99 and feed the other figures. Attack halves
 * defense and may add magic defense, magic power adds shares of magic defense for empty slots, and
 * hit and evasion add agility. All methods are static, and only clampStats writes to the stats.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata2;

public final class StatCalculator implements Tables, ExpTable
{
	/**
	 * Armed: half the defense total plus weapon column 2, plus 1 for race 2, 5, 8 or 11; for
	 * example, defense 40, column value 10 and race 5 give 20+10+1=31. Unarmed: half the defense
	 * total, plus about three quarters of magic defense for race 2 or all of it for race 8. Only
	 * the top is capped, at 255.
	 */
	public static int calcAttack(final CharacterStats stats)
	{
		int attack = 0;
		if (stats.weapon != 0)
		{
			attack = (calcDefense(stats, true) >> 1) + weaponTable[stats.weapon][2];
			if (stats.race == 2 || stats.race == 5 || stats.race == 8 || stats.race == 11)
			{
				++attack;
			}
		}
		else
		{
			attack = calcDefense(stats, true) >> 1;
			if (stats.race == 2)
			{
				attack += calcMagicDefense(stats, true) - (calcMagicDefense(stats, true) >> 2);
			}
			else if (stats.race == 8)
			{
				attack += calcMagicDefense(stats, true);
			}
		}
		if (attack > 255)
		{
			attack = 255;
		}
		return attack;
	}
	
	/* the flag does not change the result */
	private static int calcDefense(final CharacterStats ch, boolean include)
	{
		// Base defense plus weapon column 8 and column 7 of each equipment row. Empty slots (id 0)
		// still add row 0, and byte ids above 127 cast to negative indexes, which throw
		// ArrayIndexOutOfBoundsException.
		int def = ch.defense + weaponTable[(int)ch.weapon][8] + equipTable[(int)ch.helmet][7] + equipTable[(int)ch.armor][7]
		          + equipTable[(int)ch.shield][7] + equipTable[(int)ch.accessory][7];
		
		if (def > 99)
		{
			def = 99;
		}
		if (def < 0)
		{
			def = 0;
		}
		return def;
	}
	
	/**
	 * True when bit 1 of n is set: for example, n=6 (binary 110) gives true and n=5 gives false.
	 */
	public static boolean isBitSet1(int n)
	{
		return ((n >> 1) & 1) != 0;
	}
	
	/**
	 * Races 2 and 8 gain a share of magic defense for each empty shield, armor or accessory slot:
	 * 3/8, 1/8 and 1/8 for race 2, and 1/2, 1/8 and 1/8 for race 8, each rounded down separately.
	 * Then every filled armor slot, helmet included, adds its column 2. The weapon is never
	 * counted and the total is not capped. For example, race 8 with magic defense 40 and nothing
	 * equipped gives 20+5+5=30.
	 */
	public static int calcMagicPower(final CharacterStats ch)
	{
		int power = 0;
		if (ch.race == 2)
		{
			if (ch.shield == 0)
			{
				power += (calcMagicDefense(ch, true) >> 2) + (calcMagicDefense(ch, true) >> 3);
			}
			
			if (ch.armor == 0)
			{
				power += calcMagicDefense(ch, true) >> 3;
			}
			
			if (ch.accessory == 0)
			{
				power += calcMagicDefense(ch, true) >> 3;
			}
		}
		else if (ch.race == 8)
		{
			if (ch.shield == 0)
			{
				power += calcMagicDefense(ch, true) >> 1;
			}
			
			if (ch.armor == 0)
			{
				power += calcMagicDefense(ch, true) >> 3;
			}
			
			if (ch.accessory == 0)
			{
				power += calcMagicDefense(ch, true) >> 3;
			}
		}
		
		if (ch.shield != 0)
		{
			power += equipTable[(int)ch.shield][2];
		}
		
		if (ch.helmet != 0)
		{
			power += equipTable[(int)ch.helmet][2];
		}
		
		if (ch.armor != 0)
		{
			power += equipTable[(int)ch.armor][2];
		}
		
		if (ch.accessory != 0)
		{
			power += equipTable[(int)ch.accessory][2];
		}
		
		return power;
	}
	
	/* the flag does not change the result */
	private static int calcMagicDefense(final CharacterStats ch, boolean include)
	{
		// Same shape as calcDefense, using weapon column 9 and equipment column 8; the 0..99
		// result feeds the unarmed bonus in calcAttack and feeds calcMagicPower.
		int def = ch.magicDefense + weaponTable[(int)ch.weapon][9] + equipTable[(int)ch.helmet][8] + equipTable[(int)ch.armor][8]
		                        + equipTable[(int)ch.shield][8] + equipTable[(int)ch.accessory][8];
		
		if (def > 99)
		{
			def = 99;
		}
		if (def < 0)
		{
			def = 0;
		}
		
		return def;
	}
	
	public static boolean isBitSet5(int n)
	{
		return ((n >> 5) & 1) != 0;
	}
	
	/**
	 * Returns bits 6 and 7 of n as a value from 0 to 3; higher bits are masked off, so 0xC0 and
	 * 0x1C0 both give 3.
	 */
	public static int getBits6(int n)
	{
		return (n >> 6) & 3;
	}
	
	public static int calcHit(final CharacterStats ch)
	{
		// Only the top is capped, at 255.
		int hit = ch.accuracy + calcAgility(ch);
		if (ch.weapon != 0)
		{
			hit += weaponTable[(int)ch.weapon][3];
		}
		
		if (hit > 255)
		{
			hit = 255;
		}
		
		return hit;
	}
	
	public static int calcEvasion(final CharacterStats ch)
	{
		int evasion = ch.evade + calcAgility(ch);
		if (ch.weapon != 0)
		{
			evasion += weaponTable[(int)ch.weapon][4];
		}
		
		// Each worn piece lowers evasion by its column 3 and raises it by its column 4; the result
		// is clamped to 0..255 only after all slots are counted.
		if (ch.shield != 0)
		{
			evasion -= equipTable[(int)ch.shield][3];
			evasion += equipTable[(int)ch.shield][4];
		}
		if (ch.helmet != 0)
		{
			evasion -= equipTable[(int)ch.helmet][3];
			evasion += equipTable[(int)ch.helmet][4];
		}
		if (ch.armor != 0)
		{
			evasion -= equipTable[(int)ch.armor][3];
			evasion += equipTable[(int)ch.armor][4];
		}
		if (ch.accessory != 0)
		{
			evasion -= equipTable[(int)ch.accessory][3];
			evasion += equipTable[(int)ch.accessory][4];
		}
		
		if (evasion < 0)
		{
			evasion = 0;
		}
		if (evasion > 255)
		{
			evasion = 255;
		}
		
		return evasion;
	}
	
	public static int calcMaxHp(final CharacterStats ch)
	{
		// The summed bonus plus 100 is scaled by hpMultiplier as a percentage and truncated. For
		// example, bonus 20 and multiplier 500 give 120*500/100=600, while multiplier 900 gives
		// 1080, which is capped at 999. There is no lower bound.
		int hp = (0 + weaponTable[(int)ch.weapon][13] + equipTable[(int)ch.helmet][11] + equipTable[(int)ch.armor][11]
                 + equipTable[(int)ch.shield][11] + equipTable[(int)ch.accessory][11] + 100) * (int)ch.hpMultiplier / 100;
		if (hp > 999)
		{
			return 999;
		}
		return hp;
	}
	
	public static int calcMaxMp(final CharacterStats ch)
	{
		// Same rule as calcMaxHp, using weapon column 14, equipment column 12 and mpMultiplier.
		int mp = (0 + weaponTable[(int)ch.weapon][14] + equipTable[(int)ch.helmet][12] + equipTable[(int)ch.armor][12] +
				equipTable[(int)ch.shield][12] + equipTable[(int)ch.accessory][12] + 100) * (int)ch.mpMultiplier / 100;
		if (mp > 999)
		{
			return 999;
		}
		return mp;
	}
	
	/**
	 * Only lowers hp and mp to the computed maxima, never raises them; narrowing to short keeps
	 * the value because the maxima are at most 999.
	 */
	public static void clampStats(CharacterStats ch)
	{
		if (ch.hp > calcMaxHp(ch))
		{
			ch.hp = (short)calcMaxHp(ch);
		}
		if (ch.mp > calcMaxMp(ch))
		{
			ch.mp = (short)calcMaxMp(ch);
		}
	}
	
	public static int calcDefenseRaw(final CharacterStats ch)
	{
		return calcDefense(ch, false);
	}

	public static int calcAgility(CharacterStats ch)
	{
		// Clamped to 0..99 before calcHit and calcEvasion add it.
		int agile = ch.agility + weaponTable[(int)ch.weapon][10] + equipTable[(int)ch.helmet][9] + equipTable[(int)ch.armor][9]
		             + equipTable[(int)ch.shield][9] + equipTable[(int)ch.accessory][9];
		
		if (agile > 99)
		{
			agile = 99;
		}
		if (agile < 0)
		{
			agile = 0;
		}
		
		return agile;
	}

	public static int calcIntelligence(CharacterStats ch)
	{
		int inte = ch.intelligence + weaponTable[(int)ch.weapon][11] + equipTable[(int)ch.helmet][10] + equipTable[(int)ch.armor][10]
		              + equipTable[(int)ch.shield][10] + equipTable[(int)ch.accessory][10];
		
		if (inte > 99)
		{
			inte = 99;
		}
		if (inte < 0)
		{
			inte = 0;
		}
		
		return inte;
	}
	
	public static int calcMagicDefenseRaw(final CharacterStats ch)
	{
		return calcMagicDefense(ch, false);
	}

	// Names the battle action controller calls (cross-part additions). Its weapon-41 attack adds
	// half of this value as the defense bonus, as calcAttack does.
	public static int attackOf(final CharacterStats ch)
	{
		// Returns the 0..99 defense total, not the result of calcAttack.
		return calcDefenseRaw(ch);
	}

	public static int baseMaxHp(final CharacterStats ch)
	{
		return calcMaxHp(ch);
	}

	public static int baseMaxMp(final CharacterStats ch)
	{
		return calcMaxMp(ch);
	}
}
