package com.valvirio.android.finalfantasy.battle;

/**
 * An effect layer of the battle and field scenes. Its holders create it and switch it off with
 * setActive; it draws nothing of its own.
 */
public final class EffectLayer extends BaseSprite2 {
}
