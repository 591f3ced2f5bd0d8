/*
 * An action effect whose opcode is read relative to the scene's base value at offset 2; code 10
 * adds effects at the cursor in one of three modes, and code 11 applies hit effects over
 * digitCount(index) entries from the first panel's pending sequencer. dispatch draws and moves
 * cursor.x forward, getCost reports the matching amount for the same opcode and mode, and getCount
 * returns the cursor offset only for code 10. The caller sets the public fields mode, value, param
 * and index before any of these are called.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

public final class ActionSlot extends ActionEffect {
    public int index;
    public int param;
    public int value;
    public int mode;
    public int cached;
    private int cursorOffset = 0;

    @Override
    public final boolean dispatch(int param, SpriteActor actor, RangeCoder cursor) {
        // With no scene or actor nothing is drawn, and true is returned instead of the usual
        // false.
        if (scene == null || actor == null) {
            return true;
        }
        // With a base of 100 at scene offset 2, param 110 selects case 10 and param 111 selects
        // case 11; any other opcode draws nothing.
        switch (param - scene.getUnsignedShort(2)) {
            case 10:
                DamageCalc panel = BattleSystem.get().getFirstPanel();
                if (mode == 0) {
                    cursor.x = addPositionedEffects(actor, cursor.x, cursor.y, this.value, this.param);
                } else if (mode == 1) {
                    cursor.x = addBattleEffects(actor, panel.getPending(), cursor.x, cursor.y, this.value, this.param);
                } else if (mode == 2) {
                    cursor.x = addBattleEffects(actor, BattleSystem.get().getFirstLayer().getModel(), cursor.x, cursor.y, 0, this.value);
                }
                break;

            case 11:
                DamageCalc panel2 = BattleSystem.get().getFirstPanel();
                applyHitEffects(actor, cursor, index, digitCount(this.index), panel2.getPending());
                break;
        }
        return false;
    }

    @Override
    public final int getCost(int param) {
        // Unlike dispatch, this method has no null check, so scene must already be set.
        switch (param - scene.getUnsignedShort(2)) {
            case 10:
                if (mode == 0) {
                    // Mode 0 returns the value stored in cached and does not recount.
                    return cached;
                } else if (mode == 1) {
                    DamageCalc panel = BattleSystem.get().getFirstPanel();
                    // This changes the shared first panel's target index to value as a side
                    // effect, before the count is taken.
                    panel.setTargetIndex(value);
                    return panel.countEffects(this.param);
                } else if (mode == 2) {
                    return BattleSystem.get().getFirstLayer().countEffects(this.value);
                }
                // A mode other than 0, 1 or 2 costs nothing.
                return 0;

            case 11:
                DamageCalc panel2 = BattleSystem.get().getFirstPanel();
                return panel2.calcTotalDamage(index, digitCount(this.index));

            default:
                return 0;
        }
    }

    @Override
    public final int getCount(int param) {
        return (param - scene.getUnsignedShort(2)) == 10 ? cursorOffset : 0;
    }

    public final void setCursorOffset(int off) {
        cursorOffset = off;
    }

    /** setCursorOffset under the name BattleActionController calls (cross-part addition). */
    public final void setOffset(int off) {
        setCursorOffset(off);
    }
}
