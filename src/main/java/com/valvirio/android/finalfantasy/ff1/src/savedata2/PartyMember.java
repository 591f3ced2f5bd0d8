package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

/**
 * One row of the party table (SaveState.members): the character at a party position, whose
 * per-character rows in GameState's slot tables (four rows each) are keyed by characterId.
 */
public final class PartyMember implements Serializable
{
	public byte characterId;

	/** Member i of a new party: character i. */
	public PartyMember(int index)
	{
		this.characterId = (byte) index;
	}
}
