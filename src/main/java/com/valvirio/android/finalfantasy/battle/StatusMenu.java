package com.valvirio.android.finalfantasy.battle;

/**
 * The battle's status menu, which BattleController creates and holds; nothing calls a member of it.
 */
public final class StatusMenu {
}
