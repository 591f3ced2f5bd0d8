package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.effect.screen;

import com.valvirio.android.finalfantasy.ff1.src.battle.effect.AdpcmPlayer;

/**
 * Screen effect 0 of script command runMovementScript. The source lacks its own frames, so it is
 * written from what that command reads of it: the actor is shown and hidden in turn (status 2
 * sets the actor's flag 2, status 4 clears it), four frames each, for 32 frames, then the end
 * (status 0x20).
 */
public final class EncounterEffect extends AdpcmPlayer {
    private int frame;

    @Override
    public int getState() {
        frame++;
        return frame > 32 ? 0x20 : (frame & 4) != 0 ? 4 : 2;
    }
}
