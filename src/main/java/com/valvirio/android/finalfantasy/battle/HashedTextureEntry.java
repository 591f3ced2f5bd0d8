/*
 * A HashedEntry whose payload is a Texture. loadData loads that texture from a path and mode,
 * releaseResources clears it, and getPayload returns the same Texture object, created once in the
 * constructor.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.texture.Texture;

public final class HashedTextureEntry extends HashedEntry
{
	private Texture texture;
	
	public HashedTextureEntry() {
		this.texture = new Texture();
	}
	
	@Override
	protected final void releaseResources() {
		this.texture.clear();
	}
	
	@Override
	protected final void loadData(final String path, final int mode) {
		this.texture.loadFromPath(path, mode);
	}
	
	@Override
	public final Object getPayload() {
		return this.texture;
	}
}
