/*
 * Repacks chosen glyphs of a loaded glyph image into a new 128-byte-wide image of up to 28 glyphs
 * in four bands of seven, then sets itself up as a sequencer over it. build copies the source
 * pixels with rows reversed and copies each glyph named in codes into its band of a new buffer. It
 * records each copied glyph's position and size in a fresh vertex table, writes the buffer back
 * reversed behind a rewritten header, and loads the result as the effect buffer. It then writes a
 * script with one message per band listing the new glyph indices, plus one target set and four
 * effect queues. dispose releases what build stored.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.ImageHeader;
import com.valvirio.android.finalfantasy.ff1.src.constants.window.MessageReader;
import com.valvirio.android.finalfantasy.ff1.src.constants.engine.memory.BlendOps;
import com.valvirio.android.finalfantasy.texture.NodeList;
import com.valvirio.android.finalfantasy.texture.PngInfo;
import msf.core.ByteCursor;

public final class SpriteBuilder extends EffectSequencer implements BufferSizes {
    /**
     * The built image; dispose clears the effect buffer only while this is set.
     */
    private ByteCursor sceneData = null;

    @Override
    public final void dispose() {
        if (this.effectQueues != null) {
            this.clearAll();
            this.effectQueues = null;
            this.queueLimit = 0;
            this.queueIndex = 0;
        }

        if (this.targetSets != null) {
            for(int index = 0; index < this.queueCount; ++index) {
                this.targetSets[index].clear();
            }

            this.targetSets = null;
            this.queueCount = 0;
            this.targetIndex = 0;
        }

        if (this.mapData != null) {
            this.mapData = null;
        }

        if (this.sceneData != null) {
            this.effectBuffer.clear();
            this.sceneData = null;
        }

        if (this.effect != null) {
            this.effect = null;
        }

    }

    /**
     * codes holds one list per band, each ended by 65535; the count pass below reads each of the
     * first four lists up to its terminator. Returns false for null arguments, for a buffer
     * without a colour map, or when the texture load fails.
     */
    public final boolean build(EffectSequencer source, int[][] codes) {
        if (source != null && codes != null) {
            // rows rounded up to a multiple of 8
            int rows = source.getRootCode() * 4 + 7 >> 3 << 3;
            QuadBatch buffer = source.getEffectBuffer();
            byte colorMapType = buffer.getColorMapType();
            byte idLength = buffer.getIdLength();
            int stride = buffer.getStride();
            int byteCount = buffer.getByteCount();
            // Example: root code 10 gives 40 rows (47 shifted right and left by 3), so 5120 pixel
            // bytes at 128 a row.
            int pixelBytes = rows * 128;
            // The 18-byte header comes first, then the id field and stride palette bytes copied
            // from the source, then the pixels.
            int imageSize = colorMapType != 0 ? idLength + stride + pixelBytes + 18 : 18;
            ByteCursor image = new ByteCursor(new byte[imageSize], 0);
            ByteCursor flipped = new ByteCursor(new byte[byteCount], 0);
            ByteCursor pixels;
            PngInfo info;
            if (colorMapType != 0) {
                ByteCursor cursor = new ByteCursor(image);
                buffer.getHeader().writeHeader(cursor);
                info = new PngInfo(cursor);
                cursor.advance(18);
                if (idLength > 0) {
                    BlendOps.cpuCopy(buffer.getHeaderPointer(), cursor, idLength);
                    cursor.advance(idLength);
                }

                if (stride > 0) {
                    BlendOps.cpuCopy(buffer.getPaletteOffset(), cursor, stride);
                    cursor.advance(stride);
                }

                // Marks where the repacked rows go, after the header, id and palette.
                pixels = new ByteCursor(cursor);
                if (byteCount > 0) {
                    ByteCursor imageData = buffer.getImagePointer();
                    int out = 0;
                    // copy the source rows bottom-up
                    for(int row = info.height - 1; row >= 0; --row) {
                        int column = 0;
                        while (column < info.width) {
                            // Row 0 of flipped is the source's last row; the glyph y offsets below
                            // index this reversed copy.
                            flipped.putByte(out, (byte) imageData.getUnsignedByte(info.width * row + column));
                            ++column;
                            ++out;
                        }
                    }
                }
            } else {
                pixels = null;
                info = null;
            }

            // Output table in the layout SpriteActor.init reads: 448 bytes are a 280-byte header
            // plus 28 records of 6. Byte 0 gets the root code and byte 2 gets frameCount 28.
            ByteCursor table = new ByteCursor(new byte[448], 0);
            BlendOps.cpuClear(0, table, 448, 8);
            table.setShort(0, (short) source.getRootCode());
            table.setShort(2, (short) 28);
            VertexTable outVertices = new VertexTable(new ByteCursor(table));
            outVertices.advance(280);
            // rawHeight is the buffer's getWidth, used as the row stride in both the reversed copy
            // and the packed buffer.
            int rawHeight = buffer.getWidth();
            ByteCursor packed = new ByteCursor(new byte[byteCount], 0);
            BlendOps.cpuClear(0, packed, pixelBytes, 8);
            // Source glyph records, read from the source's map state at the same 280-byte offset.
            VertexTable inVertices = new VertexTable(new ByteCursor(source.getMapState()));
            inVertices.advance(280);
            int height = source.getRootCode();
            ByteCursor sourceStart = new ByteCursor(flipped);
            ByteCursor targetStart = new ByteCursor(packed);
            int vertex = 0;
            int list = 0;
            int rowY = 0;
            int entry = 0;

            for(int band = 0; band < 4; ++band) {
                ByteCursor bandCursor = new ByteCursor(targetStart);
                // Each band starts rootCode rows below the one before, so band b begins at row b
                // times rootCode.
                bandCursor.advance(band * rawHeight * height);
                int offsetX = 0;

                for(int slot = 0; slot < 7; ++slot) {
                    int code = codes[list][entry];
                    // 65535 ends the current list and this band; the next band takes the next
                    // list.
                    if (code == 65535) {
                        ++list;
                        entry = 0;
                        break;
                    }

                    ByteCursor from = new ByteCursor(sourceStart);
                    // The glyph's top-left byte in the reversed copy: x plus y rows of rawHeight.
                    from.advance(inVertices.getX(code) + inVertices.getY(code) * rawHeight);
                    ByteCursor target = new ByteCursor(bandCursor);
                    ByteCursor origin = new ByteCursor(from);

                    for(int line = 0; line < height; ++line) {
                        BlendOps.cpuCopy(origin, target, inVertices.getSize(code));
                        target.advance(rawHeight);
                        origin.advance(rawHeight);
                    }

                    // Glyphs sit at even x: a size-7 glyph takes 8 columns. offsetX keeps the same
                    // spacing for the recorded x.
                    bandCursor.advance(inVertices.getSize(code) + (inVertices.getSize(code) & 1));
                    // Output vertices are numbered in copy order, not by slot, so a short band
                    // leaves no gap in the numbering.
                    outVertices.setX(vertex, offsetX);
                    outVertices.setY(vertex, rowY);
                    outVertices.setSize(vertex, inVertices.getSize(code));
                    int size = outVertices.getSize(vertex);
                    offsetX += (inVertices.getSize(code) & 1) + size;
                    ++vertex;
                    ++entry;
                }

                // A list of exactly seven has its terminator consumed here; a longer list carries
                // on into the next band.
                if (entry > 0 && codes[list][entry] == 65535) {
                    ++list;
                    entry = 0;
                }

                rowY += height;
            }

            if (colorMapType != 0) {
                int out = 0;

                // Packed rows are written back in reverse order, 128 bytes each, read at rawHeight
                // stride.
                for(int line = rows - 1; line >= 0; --line) {
                    int column = 0;
                    while (column < 128) {
                        pixels.putByte(out, (byte) packed.getUnsignedByte(line * rawHeight + column));
                        ++column;
                        ++out;
                    }
                }
            }

            if (info == null) {
                return false;
            }

            // The rewritten header gives the new size, 128 wide and rows high.
            info.width = 128;
            info.height = (short) rows;
            info.writeHeader(image);
            this.sceneData = image;
            this.mapData = table;
            // sceneData and mapData are already set if this load fails, so dispose still releases
            // them.
            if (!this.effectBuffer.loadTextureFrom(image, 0)) {
                return false;
            } else {
                int[] counts = new int[5];
                int listIndex = 0;
                int total = 0;

                for(int band = 0; band < 4; ++band) {
                    int count;
                    for(count = 0; codes[listIndex][count] != 65535; ++count) {
                    }

                    counts[band] = count;
                    total += count;
                    ++listIndex;
                }

                counts[4] = 0;
                // The 36 bytes are a 16-byte header plus five 4-byte offsets. Example: counts 7,
                // 7, 7, 5 give a total of 26, offsets 36, 43, 50, 57, 62 and an 88-byte script
                // whose bytes 36 to 61 hold 0 to 25.
                int scriptSize = (total << 1) + 36;
                ByteCursor script = new ByteCursor(new byte[scriptSize], 0);
                ByteCursor writer = new ByteCursor(script);
                (new ImageHeader(scriptSize)).write(writer);
                writer.advance(16);
                int offset = 36;

                for(int index = 0; index < 5; ++index) {
                    writer.setInt(0, offset);
                    offset += counts[index];
                    writer.advance(4);
                }

                // When each list fits its band, glyph index i is output vertex i, so message b
                // lists band b's glyphs in order.
                for(int index = 0; index < total; ++index) {
                    writer.putByte(0, (byte) index);
                    writer.advance(1);
                }

                this.targetSets = new MessageReader[1];
                this.targetSets[0] = new MessageReader();
                if (this.targetSets[0] != null) {
                    this.targetSets[0].setSource(script);
                    this.queueCount = 1;
                    this.setTargetIndex(0);
                }

                this.effectQueues = new NodeList[4];
                if (this.effectQueues == null) {
                    return false;
                } else {
                    for(int index = 0; index < 4; ++index) {
                        this.effectQueues[index] = new NodeList();
                    }

                    this.queueLimit = 4;
                    this.setQueueIndex(0);
                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
