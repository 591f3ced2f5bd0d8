package com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class SpriteSet {
}
