/*
 * Cursor target as row and column plus visibility, filled by BattleState.setCursor.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class Selection {
    public Selection() {
    }

    public int row;
    public int column;
    public boolean visible;
}
