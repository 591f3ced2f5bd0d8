package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * Screen effect 1 of the field's script command runMovementScript. The source lacks its own
 * frames, so it plays as the base player and reports done at once.
 */
public final class EndingScene extends AdpcmPlayer {
}
