package com.valvirio.android.finalfantasy.ff1.src.battle.sprite.offset;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.a.g.trig.SineTable;

public final class SpriteOffsets {

    /** SineTable.sin of the angle, scaled by scale / 256. */
    private static int scaleY(int angle, int scale) {
        // Arithmetic shift rounds toward negative infinity: a product of -1 gives -1, 255 gives 0,
        // 512 gives 2.
        return (SineTable.sin(angle) * scale) >> 0x8;
    }

    /** Writes sprite offsets using the trig routine. */
    public static void computeOffsets(
            short[] out, short[] out2, int base, int base2, int angle, int scale) {
        // Only element 0 of each array is written, so both need length of at least 1; sums past 16
        // bits wrap when cast to short.
        out[0] = (short) (base + scaleX(angle, scale));
        out2[0] = (short) (base2 + scaleY(angle, scale));
    }

    /** Overload with separate scale for Y axis. */
    public static void computeOffsets(
            short[] out,
            short[] out2,
            int base,
            int base2,
            int angle,
            int scaleX,
            int scaleY) {
        out[0] = (short) (base + scaleX(angle, scaleX));
        out2[0] = (short) (base2 + scaleY(angle, scaleY));
    }

    /**
     * SineTable.cos of the angle, scaled by scale / 256.
     */
    private static int scaleX(int angle, int scale) {
        return (SineTable.cos(angle) * scale) >> 0x8;
    }
}
