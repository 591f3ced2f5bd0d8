/*
 * A text panel wrapper that measures a decoded glyph run and exposes its model. calcTotalDamage
 * decodes length glyph indices from two views of the model's map state, at offsets 4 and 260, then
 * adds the widths that a vertex table at offset 280 gives for each index; it returns 0 when
 * nothing is loaded. getPending returns the model only while the panel is loaded.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.ByteCursor;

public final class DamageCalc extends SpriteWrapper {
    public final int calcTotalDamage(int opcode, int length) {
        if (isLoaded()) {
            // The decoded indices go into a 64-slot buffer, so length must not exceed 64.
            int[] indices = new int[64];
            ByteCursor byteCursor = null;
            if (isLoaded()) {
                ByteCursor map = new ByteCursor(model.getMapState());
                map.advance(4);
                byteCursor = map;
            }
            ByteCursor byteCursor2 = null;
            if (isLoaded()) {
                ByteCursor map = new ByteCursor(model.getMapState());
                map.advance(260);
                byteCursor2 = map;
            }
            PatternDecoder.readPattern(0x1000, opcode, length, byteCursor, byteCursor2, indices);
            VertexTable vertTable = null;
            if (isLoaded()) {
                ByteCursor map = new ByteCursor(model.getMapState());
                map.advance(280);
                vertTable = new VertexTable(map);
            }
            int total = 0;
            // For example, three glyphs 6, 8 and 6 wide give a total of 20.
            for (int i = 0; i < length; i++) {
                total += vertTable.getSize(indices[i]);
            }
            return total;
        }
        return 0;
    }

    public final EffectSequencer getPending() {
        if (isLoaded()) {
            return model;
        }
        return null;
    }
}
