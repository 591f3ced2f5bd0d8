package com.valvirio.android.finalfantasy.battle;

/**
 * One of the battle's six character panels, which BattleController creates and holds; nothing calls a member of it.
 */
public final class CharacterPanel {
}
