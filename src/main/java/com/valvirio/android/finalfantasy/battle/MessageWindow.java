package com.valvirio.android.finalfantasy.battle;

/**
 * BattleController's message window. The battle scene hands it, when the battle starts, whether
 * the effect archives (EffectManager.current) are loaded; nothing in the source reads it back.
 */
public final class MessageWindow {
    private boolean loaded;

    public final void setMessage(boolean loaded) {
        this.loaded = loaded;
    }
}
