/*
 * Reads and writes 16-byte vertex records in a NativeCursor, with vertex n at byte 16n. Floats for
 * setX and setY sit at offsets 0 and 4, the setColor int at 8, and the flags and index shorts at
 * 12 and 14. getX and getY take no vertex argument and read vertex 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex;

import msf.core.NativeCursor;

public final class VertexBuffer extends NativeCursor {
	public VertexBuffer() {
		super(0x40);
	}

	public VertexBuffer(byte singleVertex) {
		super(0x10);
	}

	public VertexBuffer(NativeCursor source) {
		super(source);
	}

	public final float getX() {
		return super.getFloat(0);
	}

	public final short getFlags(final int vertex) {
		return super.getShort((vertex * 0x10) + 0xC);
	}

	public final void setX(final int vertex, final float x) {
		super.putFloat((vertex * 0x10) + 0, x);
	}

	public final void setColor(final int vertex, final int color) {
		super.putInt((vertex * 0x10) + 8, color);
	}

	/**
	 * Reads only the source's vertex 0, which lets SpriteBatch.addQuad copy from a one-slot source
	 * into any slot here.
	 */
	public final void copyFrom(final int vertex, final VertexBuffer source) {
		setX(vertex, source.getFloat(0));
		setY(vertex, source.getFloat(4));
		setColor(vertex, source.getIntAtByte8());
		setFlags(vertex, source.getFlags(0));
		setIndex(vertex, source.getIndex(0));
	}

	public final void setFlags(final int vertex, final short flags) {
		super.putShort((vertex * 0x10) + 0xC, flags);
	}

	public final float getY() {
		return super.getFloat(4);
	}

	public final short getIndex(final int vertex) {
		return super.getShort((vertex * 0x10) + 0xE);
	}

	public final void setY(final int vertex, final float y) {
		super.putFloat((vertex * 0x10) + 4, y);
	}

	public final void setIndex(final int vertex, final short index) {
		super.putShort((vertex * 0x10) + 0xE, index);
	}
}
