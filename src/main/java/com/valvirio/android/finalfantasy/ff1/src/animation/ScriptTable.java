package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Declares no members, so all its fields and methods come from BattleSpriteFrames.
 */
public class ScriptTable extends BattleSpriteFrames {
	
}
