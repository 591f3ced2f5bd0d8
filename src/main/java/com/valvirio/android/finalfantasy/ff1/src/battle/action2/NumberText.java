/*
 * A text sprite that shows an unsigned 32-bit number as right-aligned fixed-width text. readFlags
 * formats the value into a zero-terminated buffer digitCount wide, padded with spaces or zeros
 * depending on flag 0x1000, and passes it to TextSprite.readFlags. Flag 0x400 writes one ASCII
 * byte per digit; otherwise each character is two bytes, a code followed by 0xFF. readGlyphs turns
 * those pairs into glyph indices from two tables in the font data, and flag 0x100 moves the text
 * left by its full width.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.ColorMath;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DigitSplit;
import msf.core.ByteCursor;

public final class NumberText extends TextSprite {
    private int digitCount;
    private long value = 0L;

    @Override
    public final void applyState(SpriteState state) {
        super.applyState(state);
        // digitCount comes from the applied state, so applyState has to run before readFlags.
        digitCount = state.extraValue;
    }

    @Override
    public final void readFlags(ByteCursor cur) {
        value = (long) cur.getUnsignedInt(0);
        int val = (int) value;
        DigitSplit result = new DigitSplit();

        // one byte per digit
        if ((flags & 0x400) != 0) {
            byte[] buf = new byte[129];
            // With digitCount 5, zero padding and remainders 2 then 4 before the quotient reaches
            // 0, the buffer becomes 00042 followed by a 0 terminator.
            int pos = this.digitCount;
            buf[pos] = 0;
            pos--;
            if ((flags & 0x1000) != 0) {
                for (int i = 0; i < this.digitCount; i++) {
                    buf[i] = ' ';
                }
            } else {
                for (int i = 0; i < this.digitCount; i++) {
                    buf[i] = '0';
                }
            }
            while (true) {
                ColorMath.splitDigits(result, val);
                byte ch = (byte) (result.remainder + 48);
                pos--;
                buf[pos + 1] = ch;
                val = result.quotient;
                if (val == 0) {
                    break;
                }
            }
            ByteCursor outBuf = new ByteCursor(buf, 0);
            super.readFlags(outBuf);
            return;
        }

        // two bytes per digit: glyph code followed by 0xFF
        this.digitCount <<= 1;
        byte[] buf2 = new byte[129];
        int pos2 = this.digitCount;
        buf2[pos2] = 0;
        pos2--;

        if ((flags & 0x1000) != 0) {
            for (int i = 0; i < this.digitCount; i += 2) {
                // Pads with code 96, which readGlyphs maps to a blank glyph, or with code 16, the
                // zero digit in the same scheme.
                buf2[i] = '`';
                buf2[i + 1] = (byte) 255;
            }
        } else {
            for (int i = 0; i < this.digitCount; i += 2) {
                buf2[i] = 16;
                buf2[i + 1] = (byte) 255;
            }
        }
        do {
            ColorMath.splitDigits(result, val);
            // Digits that would fall left of the field are dropped, but the loop keeps dividing
            // until the quotient reaches 0.
            if (pos2 > 0) {
                buf2[pos2] = (byte) 255;
                byte ch = (byte) (result.remainder + 16);
                buf2[pos2 - 1] = ch;
            }
            pos2 -= 2;
            val = result.quotient;
        } while (val != 0);
        ByteCursor outBuf2 = new ByteCursor(buf2, 0);
        super.readFlags(outBuf2);
    }

    @Override
    protected final void readGlyphs(ByteCursor cur) {
        ByteCursor cur2 = new ByteCursor(cur);
        cur2.advance(4);
        ByteCursor cur3 = new ByteCursor(cur);
        cur3.advance(260);
        // Each character takes two bytes, so the character count is halved.
        this.length >>= 1;
        int idx1 = 0;
        int idx2 = 0;
        for (int i = 0; i < this.length; i++) {
            // The mask keeps only the low byte, so the 0xFF that follows each code has no effect.
            int ch = (this.text[idx1] | this.text[idx1 + 1] << 8) & 0xFF;
            if (ch == 96) {
                this.glyphs[idx2] = cur2.getUnsignedShort(64);
            } else {
                // The low four bits select one of 16 two-byte entries in the digit table at offset
                // 260.
                this.glyphs[idx2] = cur3.getUnsignedShort((ch & 15) * 2);
            }
            idx1 += 2;
            idx2++;
        }
        if ((flags & 0x100) != 0) {
            int totalWidth = 0;
            for (int i = 0; i < this.length; i++) {
                totalWidth += vertexTable.getSize(this.glyphs[i]);
            }
            // Subtracting the summed glyph widths right-aligns the number on the original posX.
            posX -= totalWidth;
        }
    }
}
