/*
 * Writes 12-byte vertex records into a NativeCursor, with vertex n starting at byte 12n. setX and
 * setY store floats at offsets 0 and 4, setFlags and setIndex store shorts at 8 and 10, and there
 * is no color field.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex;

import msf.core.NativeCursor;

public final class VertexArray extends NativeCursor {
	public VertexArray() {
		super(0xC);
	}

	public VertexArray(NativeCursor source) {
		super(source);
	}

	public final void setX(final int vertex, final float x) {
		super.putFloat((vertex * 0xC) + 0, x);
	}

	public final void setFlags(final int vertex, final short flags) {
		super.putShort((vertex * 0xC) + 8, flags);
	}

	public final void setY(final int vertex, final float y) {
		super.putFloat((vertex * 0xC) + 4, y);
	}

	public final void setIndex(final int vertex, final short index) {
		super.putShort((vertex * 0xC) + 0xA, index);
	}
}
