package com.valvirio.android.finalfantasy.battle;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class ChoiceList {
}
