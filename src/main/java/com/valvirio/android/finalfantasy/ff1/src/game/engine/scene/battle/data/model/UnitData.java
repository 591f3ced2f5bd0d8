package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.data.model;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class UnitData {
}
