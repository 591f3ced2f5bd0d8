/*
 * A plain holder of layout numbers for a stat block, with public fields and no behaviour.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class StatBlock {
    public int baseX;
    public int baseY;
    public int stepX;
    public int stepY;
    public int spacing;
    public int marginX;
    public int marginY;

    public StatBlock() {
    }

    /**
     * The arguments map out of order: x1 and y1 go to baseX and baseY, x2 to stepY, y2 to spacing
     * and x3 to marginX, while stepX and marginY are 0.
     */
    public StatBlock(int x1,int y1,int x2,int y2,int x3) {
        baseX = x1;
        baseY = y1;
        stepX = 0;
        stepY = x2;
        spacing = y2;
        marginX = x3;
        marginY = 0;
    }
}
