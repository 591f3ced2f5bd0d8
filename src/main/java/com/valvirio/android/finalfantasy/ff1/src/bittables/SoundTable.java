/*
 * Supplies two constant tables to implementing classes: twenty-two pack file names indexed by
 * position, and four short offsets.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * 各種パックファイル名のテーブル。
 */
public interface SoundTable {

    /**
     * Several indices share a file, for example 0 through 3 all name muef_kearu.pck, so reordering
     * entries changes which file each index yields.
     */
    String[] soundFileNames = {
            "muef_kearu.pck",
            "muef_kearu.pck",
            "muef_kearu.pck",
            "muef_kearu.pck",
            "muef_heal.pck",
            "muef_heal.pck",
            "muef_heal.pck",
            "muef_alayz.pck",
            "muef_alayz.pck",
            "muef_poizona.pck",
            "muef_stona.pck",
            "muef_kearu.pck",
            "muef_kearu.pck",
            "muef_ether.pck",
            "muef_ether.pck",
            "muef_ether.pck",
            "muef_erikusa.pck",
            "muef_erikusa.pck",
            "muef_bannou.pck",
            "muef_stup.pck",
            "muef_stup.pck",
            "muef_stup.pck",
    };

    /**
     * The offsets run 0x12, 0x52, 0x92, 0xd2, a constant step of 0x40.
     */
    short[] soundOffsets = {
            0x12,
            0x52,
            0x92,
            0xd2,
    };
}
