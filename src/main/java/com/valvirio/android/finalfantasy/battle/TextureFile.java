/*
 * Holds one texture file name, as used for BattleAssets' texture table.
 */
package com.valvirio.android.finalfantasy.battle;

public final class TextureFile
{
	public String fileName;
	
	public TextureFile(final String fileName) {
		this.fileName = fileName;
	}
}
