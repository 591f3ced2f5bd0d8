/*
 * Holds one texture loaded from a byte cursor, together with its origin and layer. handle and
 * texture point at the same MipmapTexture until reset clears it and nulls both. isCompatibleWith
 * returns false for any argument.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import msf.core.ByteCursor;

public final class ActionHandle implements Chainable, BufferSizes {

	public ActionHandle(ByteCursor buffer, int x, int y, int layer) {
		this.originX = x;
		this.originY = y;
		this.layer = layer;
		// Field initializers run before this body, so this load fills the object that texture
		// already refers to.
		this.handle.loadFromBuffer(buffer, 3, 32819);
	}

	public int originX, originY;

	public int layer;

	public MipmapTexture handle = new MipmapTexture();

	/** The loaded texture (handle), the name the effect loader reads it by. */
	public MipmapTexture texture = handle;

	@Override
	public final boolean isCompatibleWith(Chainable other) {
		return false;
	}

	@Override
	public final void reset() {
		if (handle != null) {
			handle.clear();
		}
		handle = null;
		texture = null;
	}
}
