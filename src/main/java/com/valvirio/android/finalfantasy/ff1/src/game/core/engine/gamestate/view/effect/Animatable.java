package com.valvirio.android.finalfantasy.ff1.src.game.core.engine.gamestate.view.effect;

import java.io.IOException;

/**
 * Something run once per frame; update() returns true when it has finished.
 */
public interface Animatable {
    boolean update() throws IOException;
}
