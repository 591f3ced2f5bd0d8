package com.valvirio.android.finalfantasy.ff1.src.game.core.battle.sprite;

/**
 * Held by BattleController, which allocates it but calls no member on it.
 */
public final class SpriteQueue {
}
