package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.effect.screen;

import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;

/**
 * Screen effect 0 of script command runMovementScript. The source lacks its own frames, so it
 * plays as the base player and reports done at once.
 */
public final class EncounterEffect extends AdpcmPlayer {
}
