package com.valvirio.android.finalfantasy;

import java.util.Arrays;

import msf.core.ByteCursor;

/**
 * Text for SpriteWrapper.drawText: one 32-bit glyph code per character, as OffsetSprite reads
 * them, padded with 0xFFFF (the empty code the name entry uses) up to OffsetSprite's 64 codes.
 * The source lacks the font's character-to-glyph table, so each character's own code is used as
 * its glyph code.
 */
public final class Utils {
    public static ByteCursor toText(String text) {
        int[] codes = new int[Math.max(64, text.length())];
        Arrays.fill(codes, 0xFFFF);
        for (int i = 0; i < text.length(); i++) {
            codes[i] = text.charAt(i);
        }
        return MemoryUtils.packIntArray(codes);
    }
}
