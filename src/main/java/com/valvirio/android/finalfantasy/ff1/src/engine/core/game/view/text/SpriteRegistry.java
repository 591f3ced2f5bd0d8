package com.valvirio.android.finalfantasy.ff1.src.engine.core.game.view.text;

import java.util.ArrayList;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteState;

/** The sprite tables the text renderer draws with, registered as the field sets them up. */
public final class SpriteRegistry {
    private static final SpriteRegistry instance = new SpriteRegistry();
    private final ArrayList<SpriteState> states = new ArrayList<SpriteState>();

    public static SpriteRegistry getInstance() {
        return instance;
    }

    public void register(SpriteState state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }
}
