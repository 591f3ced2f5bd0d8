package com.valvirio.android.finalfantasy.ff1.src.game;

import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.MemoryUtils;
import msf.core.ByteCursor;

/** What the field HUD asks of the game: the font (the text system) and a message by id, as the text renderers take it. */
public final class Game {
    private static final Game instance = new Game();

    public static Game getInstance() {
        return instance;
    }

    public BattleSystem getFont() {
        return BattleSystem.get();
    }

    public ByteCursor getText(int id) {
        return MemoryUtils.packIntBytes(id);
    }
}
