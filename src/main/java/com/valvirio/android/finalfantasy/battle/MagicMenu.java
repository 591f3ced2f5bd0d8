package com.valvirio.android.finalfantasy.battle;

/**
 * The battle's magic menu, which BattleController creates and holds; nothing calls a member of it.
 */
public final class MagicMenu {
}
