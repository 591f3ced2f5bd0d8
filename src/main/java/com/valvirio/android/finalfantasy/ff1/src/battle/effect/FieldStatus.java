/*
 * Gives read access to slots 2 to 6 of an int array through one shared view object; bind points
 * that view at a new array each time and returns it.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

public final class FieldStatus extends IntArrayView {
    private static FieldStatus instance;

    private FieldStatus() {

    }

    /**
     * A later bind repoints the view that an earlier caller still holds.
     */
    public static FieldStatus bind(int[] c) {
        if (instance == null) {
            instance = new FieldStatus();
        }
        instance.values = c;
        return instance;
    }

    public final int getSlot2() {
        return values[2];
    }

    public final int getSlot3() {
        return values[3];
    }

    public final int getSlot4() {
        return values[4];
    }

    public final int getSlot5() {
        return values[5];
    }

    public final int getSlot6() {
        return values[6];
    }
}
