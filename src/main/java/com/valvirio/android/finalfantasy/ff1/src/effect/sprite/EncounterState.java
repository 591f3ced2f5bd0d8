/*
 * Decodes encounter settings from fixed memory refs for one of two modes: a flag, four slot values
 * and two EffectFlags groups. setMode must come before load, since the mode picks which settings
 * bit and which pair of words are read. The mode stays 0 until it is set. The getters return what
 * the last load stored.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;

public final class EncounterState {
    public EncounterState() {
        groups = new EffectFlags[2];
        groups[0] = new EffectFlags();
        groups[1] = new EffectFlags();
    }

    public void load() {
        PackedFlags settings = new PackedFlags(MemoryUtils.refAt0().getShort(0));
        // Mode 0 tests the settings flag bit13, and any other mode tests bit14.
        if(mode == 0) {
            flagSet = settings.bit13 == 1;
        } else {
            flagSet = settings.bit14 == 1;
        }

        // Row 0 holds the words at 64 and 68, and row 1 those at 66 and 70. The mode indexes the
        // row, so only 0 and 1 are valid here.
        short list[][] = {
            {
                MemoryUtils.refAt64().getShort(0), MemoryUtils.refAt68().getShort(0)
            }, {
                MemoryUtils.refAt66().getShort(0), MemoryUtils.refAt70().getShort(0)
            }
        };
        ShortBytes tail1 = new ShortBytes(list[mode][0]);
        ShortByteValues tail2 = new ShortByteValues(list[mode][1]);
        // slotA and slotB come from the high and low fields of the first word, and slotC and slotD
        // from those of the second.
        slotA = tail1.high;
        slotB = tail1.low;
        slotC = tail2.high;
        slotD = tail2.low;
        FlagWord flags = new FlagWord(MemoryUtils.refAt72().getShort(0));
        // Mode 0 reads the low byte of the word, any other mode the high byte.
        if(mode == 0) {
            groups[0].visible = flags.flag5 == 1;
            groups[0].flags[0] = flags.flag0 == 1;
            groups[0].flags[1] = flags.flag1 == 1;
            groups[0].flags[2] = flags.flag2 == 1;
            groups[0].flags[3] = flags.flag3 == 1;
            groups[0].done = flags.flag4 == 1;
        } else {
            groups[0].visible = flags.flag13 == 1;
            groups[0].flags[0] = flags.flag8 == 1;
            groups[0].flags[1] = flags.flag9 == 1;
            groups[0].flags[2] = flags.flag10 == 1;
            groups[0].flags[3] = flags.flag11 == 1;
            groups[0].done = flags.flag12 == 1;
        }
        // The second group always reads bits 0 to 5 of the word at 74, whatever the mode.
        flags = new FlagWord(MemoryUtils.refAt74().getShort(0));
        groups[1].visible = flags.flag5 == 1;
        groups[1].flags[0] = flags.flag0 == 1;
        groups[1].flags[1] = flags.flag1 == 1;
        groups[1].flags[2] = flags.flag2 == 1;
        groups[1].flags[3] = flags.flag3 == 1;
        groups[1].done = flags.flag4 == 1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isFlagSet() {
        return flagSet;
    }

    public int getSlotA() {
        return slotA;
    }

    public int getSlotB() {
        return slotB;
    }

    public int getSlotC() {
        return slotC;
    }

    public int getSlotD() {
        return slotD;
    }

    /**
     * Reports the group's done bit from the word at 72: bit 4 in mode 0, bit 12 otherwise.
     */
    public boolean isFirstGroupActive() {
        return groups[0].done;
    }

    public boolean isSecondGroupActive() {
        return groups[1].done;
    }

    private int mode;
    private boolean flagSet;
    private int slotA;
    private int slotB;
    private int slotC;
    private int slotD;
    private EffectFlags groups[];
}
