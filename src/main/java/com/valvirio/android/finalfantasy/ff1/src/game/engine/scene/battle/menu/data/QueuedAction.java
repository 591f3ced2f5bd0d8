package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.battle.menu.data;

/**
 * One queued battle action: its type (1 uses an item) and the id of what it uses, as BattleController.consumeItem reads them.
 */
public final class QueuedAction {
    public int type;
    public int id;
}
