package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

/** Whether the party holds a key item (kept as an event flag, item kind 0). */
public final class Inventory {
    public static boolean has(int id) {
        return GameState.getSharedInstance().countItem(0, id) > 0;
    }
}
