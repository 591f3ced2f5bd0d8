package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

/**
 * Constant table shared by the BGM players.
 */
public interface BgmTable {
    /**
     * Built once when the interface is initialized; it holds 0 and 6.
     */
    int[] stateTable = createStateTable();

    static int[] createStateTable() {
        return new int[] { 0, 6 };
    }
}
