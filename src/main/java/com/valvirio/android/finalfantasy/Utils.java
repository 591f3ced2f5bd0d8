package com.valvirio.android.finalfantasy;

import msf.core.ByteCursor;

/**
 * Text for SpriteWrapper.drawText: a name's glyph codes (CharacterStats.values, seven codes that
 * the new-game screen fills and pads with 0xFFFF) as the 32-bit words OffsetSprite reads.
 */
public final class Utils {
    public static ByteCursor toText(int[] codes) {
        return MemoryUtils.packIntArray(codes);
    }
}
