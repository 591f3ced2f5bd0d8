package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.draw.core;

/**
 * Declared by BattleController, which calls no member on it.
 */
public final class OverlayContext {
}
