/*
 * Holds private animation and sprite state objects, a 32-entry and a 16-entry int buffer, and
 * cursor, length, flags and mode counters that all start at zero.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.AnimationState;
import com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset.SpriteState;

public final class InputBuffer {
	
	private AnimationState animationState = new AnimationState();
	private SpriteState spriteState = new SpriteState();
	
	private int[] primaryBuffer = new int[32];
	private int[] secondaryBuffer = new int[16];
	
	private int cursor = 0;
	private int length = 0;
	private int flags = 0;	
	private int mode = 0;
	
}
