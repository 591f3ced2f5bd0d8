/*
 * Collects battle screen coordinates as interface constants, each computed once when the interface
 * is initialized by passing a literal to a GlStateSetup helper. Names ending in X go through
 * divideByTwo and names ending in Y go through divideByTwoOffset, so a new coordinate should use
 * the helper that matches its axis. Because the interface extends ExpTable, any implementing class
 * sees ExpTable's members alongside these.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;

/**
 * 戦闘系のパラメータを集めたインターフェイス。
 */
public interface BattleConstants extends ExpTable {
    int highlightX = GlStateSetup.divideByTwo(74);
    int highlightY = GlStateSetup.divideByTwoOffset(98);
    int battleParam03 = GlStateSetup.divideByTwo(62);
    int battleParam04 = GlStateSetup.divideByTwo(388);
    int battleParam05 = GlStateSetup.divideByTwoOffset(134);
    int gridX = GlStateSetup.divideByTwo(2);
    int gridY = GlStateSetup.divideByTwoOffset(84);
    int slotBaseX = GlStateSetup.divideByTwo(2);
    int slotBaseY = GlStateSetup.divideByTwoOffset(54);

    /**
     * The three label rows take literals 20 apart (192, 212, 232) through the same helper, so they
     * share one vertical spacing.
     */
    int labelX = GlStateSetup.divideByTwo(230);
    int labelRightX = GlStateSetup.divideByTwo(350);
    int labelTopY = GlStateSetup.divideByTwoOffset(192);
    int labelMidY = GlStateSetup.divideByTwoOffset(212);
    int labelBottomY = GlStateSetup.divideByTwoOffset(232);
    /**
     * battleParam15 to battleParam21 pass the same literals and helpers as labelX, labelRightX,
     * labelTopY and labelBottomY (230, 350, 192, 232), so changing one group leaves the other
     * unchanged.
     */
    int battleParam15 = GlStateSetup.divideByTwo(230);
    int battleParam16 = GlStateSetup.divideByTwo(350);
    int battleParam17 = GlStateSetup.divideByTwoOffset(192);
    int battleParam18 = GlStateSetup.divideByTwoOffset(232);
    int battleParam19 = GlStateSetup.divideByTwo(230);
    int battleParam20 = GlStateSetup.divideByTwo(350);
    int battleParam21 = GlStateSetup.divideByTwoOffset(232);

    int jobBaseX = GlStateSetup.divideByTwo(6);
    int jobBaseY = GlStateSetup.divideByTwoOffset(126);
    int sectionBaseX = GlStateSetup.divideByTwo(190);
    int sectionBaseY = GlStateSetup.divideByTwoOffset(62);
    int cursorOffsetX = GlStateSetup.divideByTwo(18);
    int battleParam27 = GlStateSetup.divideByTwo(390);
    int cursorOffsetY = GlStateSetup.divideByTwoOffset(109);
    int cellBaseX = GlStateSetup.divideByTwo(26);
    int cellBaseY = GlStateSetup.divideByTwoOffset(112);
    int battleParam31 = GlStateSetup.divideByTwo(82);
    int battleParam32 = GlStateSetup.divideByTwoOffset(180);
    int slotX = GlStateSetup.divideByTwo(154);
    int slotY = GlStateSetup.divideByTwoOffset(64);
    /**
     * The cursor, cancel, edit, add, delete and extra positions all use 288 for Y, and the edit,
     * add, delete and extra X literals step by 112 (6, 118, 230, 342).
     */
    int cursorBaseX = GlStateSetup.divideByTwo(10);
    int cursorBaseY = GlStateSetup.divideByTwoOffset(288);
    int cancelX = GlStateSetup.divideByTwo(310);
    int cancelY = GlStateSetup.divideByTwoOffset(288);
    int editX = GlStateSetup.divideByTwo(6);
    int editY = GlStateSetup.divideByTwoOffset(288);
    int addX = GlStateSetup.divideByTwo(118);
    int addY = GlStateSetup.divideByTwoOffset(288);
    int delX = GlStateSetup.divideByTwo(230);
    int delY = GlStateSetup.divideByTwoOffset(288);
    int extraX = GlStateSetup.divideByTwo(342);
    int extraY = GlStateSetup.divideByTwoOffset(288);
}
