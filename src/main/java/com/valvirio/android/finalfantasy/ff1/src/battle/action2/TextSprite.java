/*
 * Sprite actor that draws a zero-terminated byte string of up to 32 characters as glyphs.
 * readFlags copies the bytes, then init maps them through the glyph table, applies the alignment
 * flags and sets the offset mode. apply draws each glyph, with the pen carried from one glyph to
 * the next.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import msf.core.ByteCursor;

public class TextSprite extends SpriteActor {
    protected byte[] text;
    protected int[] glyphs;
    protected int length;
    private int escapeCode;

    public TextSprite() {
        this.text = new byte[32];
        this.glyphs = new int[32];
        this.length = 0;
        this.escapeCode = 0;
    }

    @Override
    public final void init(int row, int column, MessageReader fontCache,
                           ByteCursor cursor, QuadBatch quadbatch,
                           ActionEffect actionEffect, int drawParam) {
        super.init(row, column, fontCache, cursor, quadbatch, actionEffect, drawParam);
        ByteCursor bufferCursor = new ByteCursor(cursor);
        bufferCursor.advance(4);
        // Same table that readGlyphs reads, at byte 64, so text code 32 maps to the escape glyph,
        // which only moves the pen.
        this.escapeCode = bufferCursor.getUnsignedShort(64);
        readGlyphs(cursor);
        // Flag 64 centres on posX by half the summed glyph widths; it runs after readGlyphs, so
        // with flag 256 both shifts apply.
        if ((flags & 64) != 0) {
            int totalWidth = 0;
            for (int i = 0; i < length; i++) {
                int glypidx = glyphs[i];
                int glypwidth = vertexTable.getSize(glypidx);
                totalWidth += glypwidth;
            }
            posX -= totalWidth >> 1;
        }
        if ((flags & 128) != 0) {
            // Example: colorIndex 12 moves posY up by 6.
            posY -= colorIndex >> 1;
        }
        if ((flags & 512) != 0) {
            offsetMode = 0;
        } else {
            offsetMode = 2;
        }
    }

    @Override
    public void readFlags(ByteCursor text) {
        byte[] data = text.getData();
        int offset = text.getOffset();
        int count = 0;
        if (data != null) {
            for (int i = offset; i < data.length; i++) {
                if (data[i] == 0) break;
                count++;
            }
        }
        // A string longer than 32 bytes is dropped, leaving length 0; a null array also gives 0.
        this.length = count <= 32 ? count : 0;
        if (this.length <= 32) {
            byte[] buffer = this.text;
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            for (int i = 0; i < this.length; i++) {
                this.text[i] = data[offset + i];
            }
        }
    }

    @Override
    public final void apply() {
        if (visible) {
            int[] x = {posX};
            int[] y = {posY};
            renderer.setTextureId(frameIndex);
            renderer.begin(length);
            for (int i = 0; i < length; i++) {
                int actcode = glyphs[i];
                if (actcode != escapeCode) {
                    boolean[] contReturn = new boolean[1];
                    // A glyph whose draw returns false without setting contReturn is skipped; one
                    // that sets it ends the string.
                    if (drawFrame(actcode, x, y, contReturn) || !contReturn[0]) {
                        continue;
                    } else {
                        break;
                    }
                } else {
                    // the escape code only advances the pen position
                    x[0] = x[0] + getOffset(actcode);
                }
            }
            renderer.apply();
        }
    }

    protected void readGlyphs(ByteCursor action) {
        ByteCursor offset = new ByteCursor(action);
        offset.advance(4);
        for (int i = 0; i < length; i++) {
            int textcode = text[i] & 255;
            // Each byte is an unsigned index into the 16-bit table after the 4-byte header; code 5
            // reads bytes 10 and 11.
            int actcode = offset.getUnsignedShort(textcode << 1);
            glyphs[i] = actcode;
        }
        if ((flags & 256) != 0) {
            int totalWidth = 0;
            for (int i = 0; i < length; i++) {
                totalWidth += vertexTable.getSize(glyphs[i]);
            }
            // Flag 256 right-aligns, so posX becomes the string's right edge.
            posX -= totalWidth;
        }
    }
}
