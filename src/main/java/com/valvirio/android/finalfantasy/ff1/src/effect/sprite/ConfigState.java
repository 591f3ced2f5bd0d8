/*
 * Holds settings decoded from three packed words at fixed memory refs: a mode, two sets of six
 * flags, a step count, a limit and a brightness. load must run before the getters and phase
 * queries return anything but the zero defaults.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;

public final class ConfigState {
    public ConfigState() {
        flagsA = new boolean[6];
        flagsB = new boolean[6];
        mode = 0;
        stepCount = 0;
        limit = 0;
        brightness = 0;
    }

    /**
     * Each phase query is true only when the mode matches and the flag is set; index must be 0 to
     * 5.
     */
    public boolean isPhase2Flag(int index) {
        return mode == 2 && flagsA[index];
    }

    public boolean isPhase1Flag4() {
        return mode == 1 && flagsA[4];
    }

    public boolean isPhase3Flag(int index) {
        return mode == 3 && flagsA[index];
    }

    public int getMode() {
        return mode;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getBrightness() {
        return brightness;
    }

    private boolean flagsA[];
    private boolean flagsB[];
    private int mode;
    private int stepCount;
    private int limit;
    private int brightness;

    public void load() {
        PackedAttributes p0 = new PackedAttributes(MemoryUtils.refAt80().getShort(0));
        PackedAttributes2 p1 = new PackedAttributes2(MemoryUtils.refAt82().getShort(0));
        PackedAttributes2 p2 = new PackedAttributes2(MemoryUtils.refAt84().getShort(0));
        mode = p0.bits6To7;
        flagsA[0] = p0.bit0 != 0;
        flagsA[1] = p0.bit1 != 0;
        flagsA[2] = p0.bit2 != 0;
        flagsA[3] = p0.bit3 != 0;
        flagsA[4] = p0.bit4 != 0;
        flagsA[5] = p0.bit5 != 0;
        flagsB[0] = p0.bit8 != 0;
        flagsB[1] = p0.bit9 != 0;
        flagsB[2] = p0.bit10 != 0;
        flagsB[3] = p0.bit11 != 0;
        flagsB[4] = p0.bit12 != 0;
        flagsB[5] = p0.bit13 != 0;
        // PackedAttributes2 keeps the low 5 bits as x and bits 8 to 12 as y, so a word 0x0A13
        // gives stepCount 19 and limit 10.
        stepCount = p1.x;
        limit = p1.y;
        brightness = p2.x;
    }
}
