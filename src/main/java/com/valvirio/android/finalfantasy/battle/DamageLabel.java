package com.valvirio.android.finalfantasy.battle;

/**
 * One of the battle's six damage labels, which BattleController creates and holds; nothing calls a member of it.
 */
public final class DamageLabel {
}
