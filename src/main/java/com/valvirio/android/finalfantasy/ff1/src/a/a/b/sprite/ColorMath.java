package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

public final class ColorMath {

    /**
     * Wrap index into range [0, size).
     */
    public static int wrapIndex(int base, int size, int offset) {
        int result = base + offset;
        if (result >= 0) {
            if (result >= size) {
                // For example, base 6, offset 4, size 8 gives 10, then 2.
                result = result % size;
            }
        } else {
            // Java % keeps the sign, so size is added afterwards. For example, -11 with size 8
            // gives -3 + 8 = 5.
            result = (-result <= size) ? (result + size) : (((result % size) + size) % size);
        }
        return result;
    }

    private static int currentPage = 0;

    public static void setPage(int page) {
        currentPage = page;
    }

    /**
     * Split value by ten.
     * Stores quotient in digits.quotient, remainder in digits.remainder,
     * absolute quotient in digits.magnitude.
     */
    public static void splitDigits(DigitSplit digits, int value) {
        digits.quotient = value / 10;
        digits.remainder = value % 10;
        // For example, -57 gives quotient -5, remainder -7 and magnitude 5.
        digits.magnitude = (digits.quotient >= 0) ? digits.quotient : -digits.quotient;
    }

    /**
     * Write a single bit into a byte array at the given bit index.
     * Clears bit (index & 7) of byte (index >>> 3), then sets it from value.
     */
    public static void setBit(byte[] array, int index, boolean value) {
        int byteIndex = index >>> 3;
        int bitPos = index & 7;
        // The bit is cleared first, so that writing false actually resets a bit that is set.
        byte mask = (byte) ~(1 << bitPos);
        array[byteIndex] = (byte) (array[byteIndex] & mask);
        array[byteIndex] = (byte) (array[byteIndex] | ((value ? 1 : 0) << bitPos));
    }

    /**
     * Blend each source pixel toward a tint colour.
     * alpha is the tint weight (0..32), (32-alpha) is the source weight.
     */
    public static void blendFade(short[] dst, short tint, short[] src, int count, int alpha) {
        // Channels stay in place within a 15-bit colour (bits 0-4, 5-9 and 10-14), so each channel
        // mixes without shifting.
        int tR = tint & 0x1F;
        int tG = tint & 0x3E0;
        int tB = tint & 0x7C00;
        int sA = (0x20 - alpha);
        int di = 0, si = 0;
        for (int i = 0; i < count; ++i, ++di, ++si) {
            short srcPixel = src[si];
            int mixB = (tB * alpha) + ((srcPixel & 0x7C00) * sA);
            int mixG = (tG * alpha) + ((srcPixel & 0x3E0) * sA);
            int mixR = (tR * alpha) + ((srcPixel & 0x1F) * sA);
            // The weights sum to 32, so each mix sits 5 bits above its channel; the masks take
            // those bits and >> 5 moves them back. For example, red 31 at alpha 16 against red 0
            // gives 496, then 15.
            dst[di] = (short) (((mixB & 0xF8000) | (mixR & 0x3E0) | (mixG & 0x7C00)) >> 5);
        }
    }

    /**
     * Alpha-blend two 512-entry row buffers pixel by pixel.
     * alpha is the weight of aRow (0..32), (32-alpha) is the weight of bRow.
     */
    public static void blendRows(short[] dst, short[] aRow, short[] bRow, int alpha) {
        int sA = 0x20 - alpha;
        int di = 0, bi = 0, ai = 0;
        // Always 512 entries, so dst, aRow and bRow each need at least 512.
        for (int i = 0; i < 512; ++i, ++di, ++bi, ++ai) {
            short pA = aRow[ai];
            short pB = bRow[bi];
            int mixB = (alpha * (pA & 0x7C00)) + (sA * (pB & 0x7C00));
            int mixG = (alpha * (pA & 0x3E0)) + (sA * (pB & 0x3E0));
            int mixR = (alpha * (pA & 0x1F)) + (sA * (pB & 0x1F));
            dst[di] = (short) (((mixB & 0xF8000) | (mixR & 0x3E0) | (mixG & 0x7C00)) >> 5);
        }
    }

    /**
     * Read a single bit from a byte array at the given bit index.
     * Returns true if the bit is set.
     */
    public static boolean getBit(byte[] array, int index) {
        int byteIndex = index >>> 3;
        int bitPos = index & 7;
        return ((array[byteIndex] >> bitPos) & 1) != 0;
    }

    /**
     * Digits are written least significant first and the count is returned. For example, 305 gives
     * {5,0,3} and 3; 0 gives {0} and 1; negative values give negative digits.
     */
    public static int packDigits(byte[] result, int value) {
        final DigitSplit digits = new DigitSplit();
        int count = 0;
        do {
            ColorMath.splitDigits(digits, value);
            result[count] = (byte) digits.remainder;
            value = digits.quotient;
            count++;
        } while (value != 0);
        return count;
    }
}
