package com.valvirio.android.finalfantasy.ff1.src.animation;

/**
 * Reads back the words that {@link BattleSequenceTables} packs: a pair holds its first value in
 * the high half and its second in the low half; a mode word holds its blend in the low byte of
 * the high half.
 */
public final class Color15 {
    private Color15() {
    }

    /** First value of a packed pair, signed. */
    public static int unpackX(int packed) {
        return (short) (packed >> 16);
    }

    /** Second value of a packed pair, signed. */
    public static int unpackY(int packed) {
        return (short) packed;
    }

    /** Blend of a mode word. */
    public static int unpackMode(int packed) {
        return getHighByte(packed);
    }

    public static int getHighHalf(int packed) {
        return (packed >>> 16) & 0xFFFF;
    }

    public static int getLowHalf(int packed) {
        return packed & 0xFFFF;
    }

    public static int getHighByte(int packed) {
        return (packed >>> 16) & 0xFF;
    }

    /**
     * Battle tables give screen x, screen y and frame counts in the 240 by 160, 60 frames a second
     * units that the battle code computes in, so they pass through unchanged: the party's four
     * places (168, 36) to (192, 84) step 8 right and 16 down.
     */
    public static int scaleChannelA(int x) {
        return x;
    }

    public static int scaleChannelB(int y) {
        return y;
    }

    public static int scaleFrames(int frames) {
        return frames;
    }
}
