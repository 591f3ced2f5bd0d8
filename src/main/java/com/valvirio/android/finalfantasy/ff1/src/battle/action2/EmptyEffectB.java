/*
 * Adds nothing; every behaviour, including dispatch, comes from ActionEffect.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class EmptyEffectB extends ActionEffect {
}
