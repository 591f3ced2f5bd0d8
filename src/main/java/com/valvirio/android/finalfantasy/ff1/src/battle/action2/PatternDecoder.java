/*
 * Turns a number into count glyph codes: digit and pad cells are built in a byte buffer, then each
 * cell is mapped through a 16-bit table.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DigitSplit;
import msf.core.ByteCursor;

public final class PatternDecoder {
    /**
     * Builds count two-byte cells: pad cells first, then the value's digits right-aligned. buf
     * holds 129 bytes, so size must stay below 129.
     */
    public static void readPattern(int flags, int seed, int count,
                                   ByteCursor patternBase, ByteCursor resultBase, int[] output) {
            DigitSplit split = new DigitSplit();
            int size = count << 1;
            byte[] buf = new byte[129];
            buf[size] = 0;
            int pos = size - 1;
            // Flag 4096 pads with code 96, mapped to the entry at byte 64 of patternBase;
            // otherwise pads are code 16, which reads as digit 0.
            if ((flags & 4096) != 0) {
                for (int i = 0; i < size; i += 2) {
                    buf[i] = 96;
                    buf[i + 1] = -1;
                }
            } else {
                for (int i = 0; i < size; i += 2) {
                    buf[i] = 16;
                    buf[i + 1] = -1;
                }
            }
            // write the digits of the value right-aligned, lowest digit last
            int val = seed;
            // Runs at least once, so a seed of 0 still writes one digit cell.
            while (true) {
                ColorMath.splitDigits(split, val);
                buf[pos--] = -1;
                buf[pos--] = (byte)(split.remainder + 16);
                val = split.quotient;
                if (val == 0) {
                    break;
                }
            }
            int offset = 0;
            for (int i = 0; i < count; i++) {
                int code = (buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8);
                // Only the low byte counts. Example: count 2 and a seed whose one split gives
                // remainder 7 and quotient 0 leave codes 16 and 23, read from resultBase bytes 0
                // and 14.
                code = code & 255;
                if (code == 96) {
                    output[i] = patternBase.getUnsignedShort(64);
                } else {
                    output[i] = resultBase.getUnsignedShort((code & 15) * 2);
                }
                offset += 2;
            }
        }
}
