package com.valvirio.android.finalfantasy.battle;

/**
 * Held by BattleController, which allocates it but calls no member on it.
 */
public final class GaugeBar {
}
