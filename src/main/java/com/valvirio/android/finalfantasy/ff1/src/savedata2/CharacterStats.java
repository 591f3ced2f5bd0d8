package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

public final class CharacterStats implements Serializable
{
	/**
	 * Shared by all instances. packTable overwrites it on every call, so callers must copy the
	 * result before the next call.
	 */
	private static byte[] buffer; // 3 * 8

	public String name;
	public int[] values;
	public int exp;
	public byte race;
	public byte job;
	public byte status;
	public int level;
	
	public short hp;
	public short hpMultiplier;
	public short mp;
	public short mpMultiplier;
	
	public byte attack;
	public byte defense;
	public byte agility;
	public byte intelligence;
	public byte magicDefense;
	public byte spirit;
	
	public short accuracy;
	public short evade;
	public short luck;
	
	public byte weapon;
	public byte helmet;
	public byte armor;
	public byte shield;
	public byte accessory;
	public byte[][] table;

	public CharacterStats()
	{
		this.initArrays();
	}

	/**
	 * Copy constructor. values and table get fresh arrays, while name shares the immutable String.
	 */
	public CharacterStats(final CharacterStats state)
	{
		this.initArrays();
		
		this.name = state.name;
		
		for (int i=0; i<values.length; i++)
		{
			this.values[i] = state.values[i];
		}
		this.exp = state.exp;
		this.experience = state.experience;

		this.race = state.race;
		this.job = state.job;
		this.status = state.status;

		this.level = state.level;

		this.hp = state.hp;
		this.hpMultiplier = state.hpMultiplier;
		this.mp = state.mp;
		this.mpMultiplier = state.mpMultiplier;

		this.attack = state.attack;
		this.defense = state.defense;
		this.agility = state.agility;
		this.intelligence = state.intelligence;
		this.magicDefense = state.magicDefense;
		this.spirit = state.spirit;

		this.accuracy = state.accuracy;
		this.evade = state.evade;
		this.luck = state.luck;

		this.weapon = state.weapon;
		this.helmet = state.helmet;
		this.armor = state.armor;
		this.shield = state.shield;
		this.accessory = state.accessory;

		for(int i=0; i<this.table.length; i++)
		{
			// The inner bound uses row 0's length. Every row is 3 wide because of initArrays.
			for(int j=0; j<this.table[0].length; j++)
			{
				this.table[i][j] = state.table[i][j];
			}
		}
	}

	private void initArrays()
	{
		this.values = new int[7];
		this.table = new byte[8][3];
		
		if(CharacterStats.buffer == null)
		{
			CharacterStats.buffer = new byte[3 * 8];
		}
	}

	/**
	 * Flattens table row-major, so [i][j] goes to index i*3+j; for example, [2][1] goes to 7.
	 */
	public final byte[] packTable()
	{
		int k = 0;
		for (int i=0; i<8; i++)
		{
			for (int j=0; j<3; j++)
			{
				CharacterStats.buffer[k++] = this.table[i][j];
			}
		}
		return CharacterStats.buffer;
	}

	// The element resistance BattleSceneController gives a member at the start of a battle; no
	// saved value holds one, so members start with none.
	public int resistance;
	// The experience points, which the battle adds and compares with ExpTable's line (the new
	// game's experience); exp is the member's row, which the save menu and loadState place its
	// name by: the name layers' message that the battle's panel and the field draw.
	public int experience;
}
