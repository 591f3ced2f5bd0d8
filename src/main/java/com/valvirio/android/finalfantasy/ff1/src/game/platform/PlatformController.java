package com.valvirio.android.finalfantasy.ff1.src.game.platform;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class PlatformController {
}
