package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.GlStateSetup;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.ExpTable;

/**
 * 戦闘系のパラメータを集めたインターフェイス。
 */
public interface BattleConstants extends ExpTable {
    /**
     * Every field here is implicitly public static final but not a compile-time constant. Each
     * value comes from a GlStateSetup call made in declaration order when the interface is first
     * initialized, and callers read it from here rather than inlining it. Implementers also
     * inherit the ExpTable members.
     */
    int battleParam01 = GlStateSetup.divideByTwo(74);
    int battleParam02 = GlStateSetup.divideByTwoOffset(98);
    int battleParam03 = GlStateSetup.divideByTwo(62);
    int battleParam04 = GlStateSetup.divideByTwo(388);
    int battleParam05 = GlStateSetup.divideByTwoOffset(134);
    int battleParam06 = GlStateSetup.divideByTwo(2);
    int battleParam07 = GlStateSetup.divideByTwoOffset(84);
    int battleParam08 = GlStateSetup.divideByTwo(2);
    int battleParam09 = GlStateSetup.divideByTwoOffset(54);

    /**
     * Groups 10-14, 15-18 and 19-21 reuse the arguments 230 and 350, each followed by offset
     * calls. The first group uses 192, 212 and 232, the second drops 212, and the third keeps only
     * 232.
     */
    int battleParam10 = GlStateSetup.divideByTwo(230);
    int battleParam11 = GlStateSetup.divideByTwo(350);
    int battleParam12 = GlStateSetup.divideByTwoOffset(192);
    int battleParam13 = GlStateSetup.divideByTwoOffset(212);
    int battleParam14 = GlStateSetup.divideByTwoOffset(232);
    int battleParam15 = GlStateSetup.divideByTwo(230);
    int battleParam16 = GlStateSetup.divideByTwo(350);
    int battleParam17 = GlStateSetup.divideByTwoOffset(192);
    int battleParam18 = GlStateSetup.divideByTwoOffset(232);
    int battleParam19 = GlStateSetup.divideByTwo(230);
    int battleParam20 = GlStateSetup.divideByTwo(350);
    int battleParam21 = GlStateSetup.divideByTwoOffset(232);

    int battleParam22 = GlStateSetup.divideByTwo(6);
    int battleParam23 = GlStateSetup.divideByTwoOffset(126);
    /**
     * From here, each divideByTwo entry is followed by divideByTwoOffset(288), so every even
     * parameter from 36 to 46 passes 288.
     */
    int battleParam24 = GlStateSetup.divideByTwo(190);
    int battleParam25 = GlStateSetup.divideByTwoOffset(62);
    int battleParam26 = GlStateSetup.divideByTwo(18);
    int battleParam27 = GlStateSetup.divideByTwo(390);
    int battleParam28 = GlStateSetup.divideByTwoOffset(109);
    int battleParam29 = GlStateSetup.divideByTwo(26);
    int battleParam30 = GlStateSetup.divideByTwoOffset(112);
    int battleParam31 = GlStateSetup.divideByTwo(82);
    int battleParam32 = GlStateSetup.divideByTwoOffset(180);
    int battleParam33 = GlStateSetup.divideByTwo(154);
    int battleParam34 = GlStateSetup.divideByTwoOffset(64);
    int battleParam35 = GlStateSetup.divideByTwo(10);
    int battleParam36 = GlStateSetup.divideByTwoOffset(288);
    int battleParam37 = GlStateSetup.divideByTwo(310);
    int battleParam38 = GlStateSetup.divideByTwoOffset(288);
    int battleParam39 = GlStateSetup.divideByTwo(6);
    int battleParam40 = GlStateSetup.divideByTwoOffset(288);
    int battleParam41 = GlStateSetup.divideByTwo(118);
    int battleParam42 = GlStateSetup.divideByTwoOffset(288);
    int battleParam43 = GlStateSetup.divideByTwo(230);
    int battleParam44 = GlStateSetup.divideByTwoOffset(288);
    int battleParam45 = GlStateSetup.divideByTwo(342);
    int battleParam46 = GlStateSetup.divideByTwoOffset(288);
}
