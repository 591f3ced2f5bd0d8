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
}
