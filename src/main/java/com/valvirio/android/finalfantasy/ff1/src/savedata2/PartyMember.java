package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import java.io.Serializable;

/**
 * One row of the party table (SaveState.members): the character at a party position, whose
 * per-character rows in GameState's slot tables are keyed by characterId; flags bit 0 marks the
 * member as present; slot is the sprite the field windows show for the member.
 */
public final class PartyMember implements Serializable
{
	public byte characterId;
	public byte flags;
	public byte slot;

	/** Member i of a new party: character i, present, showing sprite i. */
	public PartyMember(int index)
	{
		this.characterId = (byte) index;
		this.flags = 1;
		this.slot = (byte) index;
	}
}
