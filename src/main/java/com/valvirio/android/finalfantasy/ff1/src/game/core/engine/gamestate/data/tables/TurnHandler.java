package com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.data.tables;

import com.valvirio.android.finalfantasy.ff1.src.savedata2.ActionTable;

/**
 * Runs the battle's turns: hasTarget() tells whether actors or an end code are still pending.
 */
public interface TurnHandler {
    /** The action table by action id (column 2 base damage, 4 damage type, 6 hit chance). */
    int[][] ACTION_PARAMS = ActionTable.data;

    boolean hasTarget();
}
