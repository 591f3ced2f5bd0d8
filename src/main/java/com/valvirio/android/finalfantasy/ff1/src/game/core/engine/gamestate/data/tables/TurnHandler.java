package com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.data.tables;

import com.valvirio.android.finalfantasy.ff1.src.battle.effect.BattleEffect;

/**
 * Runs the battle's turns: attach() readies it for a battle with its effect player, hasTarget()
 * tells whether actors or an end code are still pending.
 */
public interface TurnHandler {
    void attach(BattleEffect animator);

    boolean hasTarget();
}
