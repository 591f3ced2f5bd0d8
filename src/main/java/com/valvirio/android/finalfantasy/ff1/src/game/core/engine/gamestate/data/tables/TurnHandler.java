package com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.data.tables;

import com.valvirio.android.finalfantasy.ff1.src.battle.effect.BattleEffect;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;

/**
 * Runs the battle's turns: attach() readies it for a battle with its effect player, hasTarget()
 * tells whether actors or an end code are still pending.
 */
public interface TurnHandler {
    /** The action table by action id (column 2 base damage, 4 damage type, 6 hit chance). */
    int[][] ACTION_PARAMS = ActionTable.data;

    void attach(BattleEffect animator);

    boolean hasTarget();
}
