/*
 * Writes pairs of shorts into a NativeCursor at a 4-byte stride. For pair n, the first short sits
 * at byte 4n and the second at byte 4n+2.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex;

import msf.core.NativeCursor;

public final class ShortPairBuffer extends NativeCursor {
	public ShortPairBuffer() {
		super(0x4);
	}

	public ShortPairBuffer(final NativeCursor source) {
		super(source);
	}

	public final void setFirstIndex(final int pair, final short value) {
		super.putShort((pair * 0x4) + 0, value);
	}

	public final void setSecondIndex(final int pair, final short value) {
		super.putShort((pair * 0x4) + 2, value);
	}
}
