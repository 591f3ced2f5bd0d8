package com.valvirio.android.finalfantasy.engine;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class ItemPanel {
}
