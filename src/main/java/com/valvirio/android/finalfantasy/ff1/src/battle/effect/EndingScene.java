package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

/**
 * The name under which the field's script command runMovementScript named its screen effect 1.
 * That effect is SirenPlayer (the AdpcmPlayer that reports the statuses the command reads: the
 * actor shown and hidden, then the end), which the command now makes; nothing makes this one.
 */
public final class EndingScene extends AdpcmPlayer {
}
