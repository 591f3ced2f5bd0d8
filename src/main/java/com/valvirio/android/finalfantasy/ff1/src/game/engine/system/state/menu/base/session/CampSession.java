/*
 * Holds a camp session's drawing state: a DrawState, a TextureTable built with 0, a cursor and a
 * count at zero, an inactive flag, and unset target, sound and music cursors.
 */
package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.session;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TextureTable;

import msf.core.ByteCursor;

public final class CampSession {

	private DrawState state;
	private TextureTable textBuffer;
	private int cursor;
	private int count;
	private boolean active;
	private SpriteEffect target;
	private ByteCursor pendingSound;
	private ByteCursor pendingMusic;

	public CampSession() {
		state = new DrawState();
		textBuffer = new TextureTable((byte) 0);
		cursor = 0;
		count = 0;
		active = false;
		target = null;
		pendingSound = null;
		pendingMusic = null;
	}
}
