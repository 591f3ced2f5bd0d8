package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Held by BattleController, which allocates it but calls no member on it.
 */
public final class EnemyState {
}
