package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Declared by BattleController, which calls no member on it (the member animations it allocates
 * are its enemySprites entries).
 */
public final class MemberAnimation {
}
