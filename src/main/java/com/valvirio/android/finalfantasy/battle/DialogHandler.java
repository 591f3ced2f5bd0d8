package com.valvirio.android.finalfantasy.battle;

/**
 * The battle's dialog handler, which BattleController creates and holds; nothing calls a member of it.
 */
public final class DialogHandler {
}
