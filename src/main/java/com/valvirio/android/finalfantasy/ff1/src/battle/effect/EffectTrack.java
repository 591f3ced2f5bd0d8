package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * One of BattleEffect's 128 sprite slots (slots); its fields are those of SubEffectState.
 */
public final class EffectTrack extends SubEffectState {
}
