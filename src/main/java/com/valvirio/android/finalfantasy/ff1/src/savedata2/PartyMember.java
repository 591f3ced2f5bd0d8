package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

/**
 * One row of the party table (SaveState.members): the character at a party position, whose
 * per-character rows in GameState's slot tables are keyed by characterId, and the member's flags
 * (bit 0 as the field's party buttons read it; the status bits live in slots[i].status).
 */
public final class PartyMember implements Serializable
{
	public byte characterId;
	public byte flags;

	/** Member i of a new party: character i, no flags set. */
	public PartyMember(int index)
	{
		this.characterId = (byte) index;
	}
}
