package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

/**
 * Root of the save data: four character slots plus directory, record, header and flag table, all
 * created in the constructor.
 */
public final class SaveState implements Serializable
{
	public SaveState()
	{
		for(int i=0; i<4; i++)
		{
			slots[i] = new CharacterStats();
		}
		directory = new Directory();
		record = new Record();
		header = new Header();
		flags = new FlagTable();
	}

	public CharacterStats[] slots = new CharacterStats[4];
	public Directory directory;
	public Record record;
	public Header header;
	public FlagTable flags;

	// cross-part (battle4): the party table, one row per party position, which the battle scene
	// reads for the key of the member's slot tables. The source lacks a writer; a new party holds
	// characters 0 to 3 in order.
	public PartyMember[] members = new PartyMember[4];
	{
		for (int i = 0; i < 4; i++)
		{
			members[i] = new PartyMember(i);
		}
	}
}
