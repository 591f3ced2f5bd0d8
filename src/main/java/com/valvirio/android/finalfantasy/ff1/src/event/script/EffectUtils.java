package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

/**
 * Event flags: one bit each in the save progress's flags bytes, flag n in byte n / 8, bit n % 8.
 */
public final class EffectUtils {

    public static boolean getFlag(int index) {
        byte[] flags = GameState.getSharedInstance().inventory.flags;
        return (flags[index >> 3] & (1 << (index & 7))) != 0;
    }

    public static void setFlag(int index, boolean value) {
        byte[] flags = GameState.getSharedInstance().inventory.flags;
        if (value) {
            flags[index >> 3] |= (byte) (1 << (index & 7));
        } else {
            flags[index >> 3] &= (byte) ~(1 << (index & 7));
        }
    }

    /**
     * Clears every event flag of the given progress and puts the party back where a new game
     * starts (a new progress's place: map 0, tile (0, 0), on foot): a new game after a loaded one,
     * or after the clear save's map 260, starts there.
     */
    public static void reset(BattleSaveData data) {
        for (int i = 0; i < data.flags.length; i++) {
            data.flags[i] = 0;
        }
        data.info.copyFrom(new Point2());
        data.hp = 0;
    }
}
