/*
 * Clears a row buffer picked by index through BlendOps.cpuClear. The two methods differ only in
 * the first argument they pass, 480 or 32.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.ff1.src.render.address.TileAddress;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;

public final class SoundPlayer implements ExpTable {
    public static void playLongSound(int idx) {
        BlendOps.cpuClear(480, TileAddress.getRowBuffer(idx), 2048, 16);
    }

    public static void playShortSound(int idx) {
        BlendOps.cpuClear(32, TileAddress.getRowBuffer(idx), 2048, 16);
    }
}
