package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * One of BattleEffect's 255 command slots (effectSlots); its fields are those of ActiveCommand.
 */
public final class BulletTrack extends ActiveCommand {
}
