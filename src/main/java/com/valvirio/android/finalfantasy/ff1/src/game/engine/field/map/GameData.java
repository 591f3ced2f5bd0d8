package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.map;

/**
 * The field session that outlives one field scene: when the scene ends it records the mode of
 * its field button (the highlight cursor), which the next scene can read back.
 */
public class GameData {
    private static final GameData session = new GameData();
    private int cursorMode;

    public static GameData getSession() {
        return session;
    }

    public void update(int cursorMode) {
        this.cursorMode = cursorMode;
    }

    public int getCursorMode() {
        return cursorMode;
    }
}
