package com.valvirio.android.finalfantasy.ff1.src.game.core.battle.system.ui.widget;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class PlayerRecord {
}
