/*
 * Builds a sixty-slot lookup of frame sets, filling only slots 0, 13 and 33 from AnimationTable2;
 * every other slot stays null.
 */
package com.valvirio.android.finalfantasy.battle;

public final class FrameTable2 {
    public static final BattleEntrySet[][][][] frames;

    static {
        BattleEntrySet[][][][] battleEntrySetArr = new BattleEntrySet[60][][][];
        battleEntrySetArr[0] = AnimationTable2.stageFrames;
        battleEntrySetArr[13] = AnimationTable2.battleFrames;
        battleEntrySetArr[33] = AnimationTable2.menuFrames;
        frames = battleEntrySetArr;
    }
}
