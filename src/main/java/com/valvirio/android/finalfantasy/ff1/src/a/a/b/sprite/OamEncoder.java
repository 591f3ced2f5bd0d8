/*
 * Packs sprite entries from a DrawState's texture data into a 1024-byte buffer of 128 eight-byte
 * entries and registers renderer slots on the game's effect stage. The public encode wrappers all
 * funnel into encodeSprites, which appends entries at spriteCount and returns how many of the 128
 * remain. finish then marks leftover entries from the previous batch as unused and rewinds the
 * count for the next batch. When cell data is given, a MapData record is chosen by frame index or
 * by matching the entry layout, and it is handed to each setSlot call.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.CellAttrs;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.MapData;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteAttrs;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileAttrs;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.TileRenderer;

import msf.core.ByteCursor;
import msf.core.ShortAccessor;

public final class OamEncoder {
    /**
     * Width and height in pixels, indexed first by the shape bits (attr bits 14-15) and then by
     * the size bits (bits 30-31); only three shape rows exist.
     */
    private static int[][][] SIZE_TABLE = {
            {{8, 8},   {16, 16}, {32, 32}, {64, 64}},
            {{16, 8},  {32, 8},  {32, 16}, {64, 32}},
            {{8, 16},  {8, 32},  {16, 32}, {32, 64}}
            };

    /**
     * Entry n keeps its position and attribute int at byte n*8 and its tile int at n*8+4.
     */
    public ByteCursor buffer;
    /**
     * Index of the next entry to write, and so the count of entries written since the last finish
     * or reset.
     */
    private int spriteCount;
    /**
     * Entry count left by the previous finish (0x80 after reset); finish clears entries from the
     * new count up to this value.
     */
    private int limit;
    /**
     * Multiplied by 4 in finish and compared with the entry count to size the result; reset and
     * finish set it to 0.
     */
    private int usedSlots;

    public OamEncoder() {
        byte[] bytes = new byte[1024];
        buffer = new ByteCursor(bytes, 0);
        // Every entry starts out marked unused before the first encode.
        reset();
    }

    private TargetHolder shapeFor(int attr) {
        // Example: attr 0x40004000 gives shape 1 and size 1, so the holder gets x 32 and y 8. A
        // shape of 3 has no table row and throws ArrayIndexOutOfBoundsException.
        int shape = (attr & 0x0000C000) >>> 14;
        int size = (attr & 0xC0000000) >>> 30;

        TargetHolder holder = new TargetHolder(this);
        holder.x = SIZE_TABLE[shape][size][0];
        holder.y = SIZE_TABLE[shape][size][1];

        return holder;
    }

    // Double-size sprites (both 0x300 bits set) cover twice their width and height
    private static boolean inBounds(int x, int y, TargetHolder holder, int type) {
        // A sprite is rejected only when it lies fully outside a 240 by 160 area. Example: x -20
        // with width 16 ends at -4 and is culled, but doubled to 32 it ends at 12 and is kept.
        if ((type & 0x00000300) == 0x00000300) {
            if (y >= 160) {
                return false;
            }
            if (y + holder.y * 2 <= 0) {
                return false;
            }

            if (x >= 240) {
                return false;
            }
            if (x + holder.x * 2 <= 0) {
                return false;
            }
        } else {
            if (y >= 160) {
                return false;
            }
            if (y + holder.y <= 0) {
                return false;
            }

            if (x >= 240) {
                return false;
            }
            if (x + holder.x <= 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * No effect, sprite or cell data is passed, so map stays null and setSlot is never called;
     * only buffer entries are written.
     */
    public final int encode(DrawState state) {
        return encodeSprites(state, null, null, null, -1, 0, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
    }

    /**
     * Because sprite is non-null, the cell-data lookup is skipped and every painted entry gets a
     * setSlot call with that sprite.
     */
    public final int encodeFrame(DrawState state, SpriteEffect effect, TileSource sprite, ByteCursor spriteData, int frame, int efFlag) {
        return encodeSprites(state, effect, sprite, spriteData, frame, efFlag, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
    }

    /**
     * Returns -1 when all 128 entries are already used, otherwise the number still free. The
     * texture holds a count short, then three shorts per entry: an 8-bit offset added to
     * state.height, a 9-bit offset added to state.width, and a tile number.
     */
    public final int encodeSprites(DrawState state, SpriteEffect effect, TileSource sprite, ByteCursor spriteData, int frame,
                           int efFlag, int alpha, boolean setTile, int mode,
                           int SwapLoop, int cycle, RenderParams params, int callbackMode, Linkable callback, int slotValue, int slotRate, boolean slotLoop,
                           int slotTarget, int slotX, int slotY, int slotFlags) {
        int result;
        if (spriteCount >= 128) {
            return -1;
        }

        // Modes 1 and 2 never read state; they only claim the next index, which still counts
        // against the 128.
        if (callbackMode == 1 || callbackMode == 2) {
            // Callback-driven entry: only the renderer slot is filled in
            GameContext.getInstance().getEffectStage().setSlot(spriteCount, null, null, null, 0, 0, false, 0, false, false, 0, false, 0, -1, -1, null, callbackMode, callback, slotValue, slotRate, slotLoop, slotTarget, slotX, slotY, slotFlags);
            spriteCount += 1;
            result = 0x80 - spriteCount;
        } else {
            int entryCount = state.texture.getValue(0);
            // Example: offsetX 2 and offsetY 0x40 give base 0x2040; base is added to every tile
            // number.
            int base = ((int) (state.offsetX) << 12) & 0x0000F000 | state.offsetY & 0x000003FF;
            ShortAccessor entry = new ShortAccessor(state.texture);
            // Steps past the count short so entry points at the first three-short entry.
            entry.advance(1);
            TileRenderer tileRenderer = GameContext.getInstance().getEffectStage();

            MapData map = null;
            // Cell data is read only when no TileSource is given; with neither, map stays null and
            // no slots are set.
            if(sprite == null){
                if(spriteData != null){
                    // Cell data: record count, then a table of record offsets
                    ByteCursor spriteDataCopy = new ByteCursor(spriteData);
                    ByteCursor iterationCursor = new ByteCursor(spriteData);
                    int cellCount = iterationCursor.getInt(0);
                    ByteCursor indexCursor = new ByteCursor(iterationCursor);
                    indexCursor.advance(4);
                    // A negative frame searches the records; otherwise the offset at byte 4 +
                    // frame*4 selects the record directly.
                    if (frame < 0) {
                        // Look for the record whose layout matches this sprite's entries
                        for (int i = 0; i < cellCount; i++) {
                            ByteCursor mapCursor = new ByteCursor(spriteDataCopy);
                            int index = indexCursor.getInt(i*4);

                            mapCursor.advance(index);

                            MapData m = new MapData(mapCursor);
                            // Records with a different entry count are skipped before any entry is
                            // compared.
                            if(m.entryCount != entryCount){
                                continue;
                            }
                            ShortAccessor mapEntry = new ShortAccessor(entry);

                            boolean match = true;
                            for(int j = 0; j < entryCount; j++){
                                // The SpriteAttrs value is treated as 9-bit signed and doubled
                                // before comparison with offsetX; for example 0x1F0 becomes -16,
                                // then -32.
                                int id = new SpriteAttrs((short) mapEntry.getValue(1)).index;
                                if (id > 0xFF){
                                    id -= 0x200;
                                }
                                id *= 2;
                                int val0 = mapEntry.getValue(0);
                                int id2 = new CellAttrs((short) val0).cellIndex;
                                // cellIndex is treated as 8-bit signed and doubled the same way
                                // for offsetY, and tileIndex must also match exactly.
                                if(id2 > 0x7F){
                                    id2 -= 0x100;
                                }
                                id2 *= 2;
                                int val2 = mapEntry.getValue(2);
                                TileAttrs attr = new TileAttrs((short) val2);

                                if (m.entries[j].tileIndex != attr.tileIndex ||
                                    m.entries[j].offsetX != id || m.entries[j].offsetY != id2
                                   ){
                                    match = false;
                                    break;
                                }
                                mapEntry.advance(3);
                            }
                            // The first record whose entries all match is used; if none match, map
                            // stays null.
                            if(match){
                                map = m;
                                break;
                            }
                        }
                    }
                    else{
                        int index = indexCursor.getInt(frame*4);
                        spriteDataCopy.advance(index);
                        map = new MapData(spriteDataCopy);
                    }
                }
            }


            // The layout is chosen by state.zoom: flip bits 0x30000000 first, then bits 0x300,
            // else a plain copy. Each layout writes the same two ints per painted entry.
            if ((state.zoom & 0x30000000) != 0) {
                boolean first = true;
                for (int spriteCtr = 0; spriteCtr < entryCount; spriteCtr++) {
                    // attr0 holds the first short in its low half and the second short in its high
                    // half.
                    int attr0 = entry.getValue(0x0) | entry.getValue(0x1) << 16;

                    int height = entry.getValue(0x0) & 0x000000FF;
                    if (height > 0x0000007F) {
                        height -= 0x00000100;
                    }

                    int width = entry.getValue(0x1) & 0x000001FF;
                    if (width > 0x000000FF) {
                        width -= 0x00000200;
                    }

                    TargetHolder holder = shapeFor(attr0);
                    boolean flipH = (state.zoom & 0x20000000) != 0;
                    if (flipH) {
                        // Mirrors the offset around the origin using the sprite height from
                        // shapeFor; for example offset 0 with height 16 becomes -16, so a sprite
                        // covering 0 to 16 now covers -16 to 0. The XOR toggles the entry's own
                        // flip bit.
                        height = -height - holder.y;
                        attr0 = attr0 ^ 0x20000000;
                    }
                    height += state.height;


                    boolean flipV = (state.zoom & 0x10000000) != 0;
                    if (flipV) {
                        width = -width - holder.x;
                        attr0 = attr0 ^ 0x10000000;
                    }
                    width += state.width;

                    boolean paint = true;
                    if ((state.zoom & 0x00010000) != 0) {
                        // This layout always culls at single size, whatever attr0's 0x300 bits
                        // hold.
                        paint = inBounds(width, height, holder, 0);
                    }

                    if (paint) {

                        // The coordinates are wrapped: x keeps 9 bits at bits 16-24 and y keeps 8
                        // bits, so -16 is stored as 0x1F0 and 0xF0.
                        int zoomXY = (width & 0x000001FF) << 16 | (height & 0x000000FF);
                        // Keeps attr0's bits 28-31 and 13-15 and takes bits 10-12 from state.zoom.
                        int result1 = zoomXY | state.zoom & 0x1C00 | 0xF000E000 & attr0;
                        buffer.setInt((spriteCount * 4 + 0) * 2, result1);

                        // Bits 10-11 are cleared before and after adding base, because the sum can
                        // carry into them. They are then replaced by the low 2 bits of state.zoom.
                        int tile = base + (int) (entry.getValue(0x2) & ~0x00000C00);
                        int temp1 = tile & ~0x00000C00;
                        int result2 = temp1 | (state.zoom & 0x00000003) << 10;
                        buffer.setInt((spriteCount * 4 + 2) * 2, result2);

                        // first is true only for the first slot set in this call.
                        if(map != null || sprite != null){
                            tileRenderer.setSlot(spriteCount, effect, sprite, map, state.width, state.height, first, efFlag, flipV, flipH, alpha, setTile, mode, SwapLoop, cycle, params, 0, null, slotValue, slotRate, slotLoop, slotTarget, slotX, slotY, slotFlags);
                            first = false;
                        }

                        // Culled entries take no index, so spriteCount counts only painted
                        // entries.
                        spriteCount += 1;
                        if (spriteCount >= 128) {
                            break;
                        }
                    }

                    entry.advance(0x3);
                }
            }
            else if ((state.zoom & 0x00000300) != 0) {
                // The low 5 bits of state.angle go into bits 25-29; for example, angle 3 gives
                // 0x06000000.
                int trigTableIdx = ((state.angle) << 25) & 0x3e000000;
                boolean first = true;
                for (int spriteCtr = 0; spriteCtr < entryCount; spriteCtr++) {

                    int attr0 = entry.getValue(0x0) | entry.getValue(0x1) << 16;

                    int height = entry.getValue(0x0) & 0x000000FF;
                    if (height > 0x0000007F) {
                        height -= 0x00000100;
                    }
                    height += state.height;

                    int width = entry.getValue(0x1) & 0x000001FF;
                    if (width > 0x000000FF) {
                        width -= 0x00000200;
                    }
                    width += state.width;

                    boolean flipV = false;
                    boolean flipH = false;

                    boolean paint = true;
                    TargetHolder holder = shapeFor(attr0);
                    if ((state.zoom & 0x00010000) != 0) {
                        // Culling here passes attr0, so entries with both 0x300 bits set are
                        // tested at double size.
                        paint = inBounds(width, height, holder, attr0);
                    }

                    if (paint) {

                        int zoomXY = (width & 0x000001FF) << 16 | (height & 0x000000FF);
                        // Keeps attr0's bits 30-31 and 13-15, ORs attr0's bits 25-29 with the
                        // angle bits, and takes bits 8-12 from state.zoom.
                        int result1 = attr0 & 0xC000E000 | zoomXY | (attr0 | trigTableIdx) & 0x3e000000 | (state.zoom & 0x00001F00);
                        buffer.setInt((spriteCount * 4 + 0) * 2, result1);

                        int tile = entry.getValue(0x2) & ~0xC00;
                        // Addition binds before &, so base is added first and bits 10-11 are
                        // cleared afterwards.
                        int temp = tile + base & ~0xC00;
                        int result2 = temp | (state.zoom & 0x00000003) << 10;
                        buffer.setInt((spriteCount * 4 + 2) * 2, result2);

                        if(map != null || sprite != null){
                            tileRenderer.setSlot(spriteCount, effect, sprite, map, state.width, state.height, first, efFlag, flipV, flipH, alpha, setTile, mode, SwapLoop, cycle, params, 0, null, slotValue, slotRate, slotLoop, slotTarget, slotX, slotY, slotFlags);
                            first = false;
                        }
                        spriteCount += 1;
                        if (spriteCount >= 128) {
                            break;
                        }
                    }

                    entry.advance(0x3);
                }
            }
            else {
                boolean first = true;
                for (int spriteCtr = 0; spriteCtr < entryCount; spriteCtr++) {

                    int attr0 = entry.getValue(0x0) | entry.getValue(0x1) << 16;

                    int height = entry.getValue(0x0) & 0x000000FF;
                    if (height > 0x0000007F) {
                        height -= 0x00000100;
                    }
                    height += state.height;

                    int width = entry.getValue(0x1) & 0x000001FF;
                    if (width > 0x000000FF) {
                        width -= 0x00000200;
                    }
                    width += state.width;

                    boolean flipV = false;
                    boolean flipH = false;

                    boolean paint = true;
                    // Culling here happens only when mode is 0, and the double-size test reads
                    // attr0.
                    if ((mode == 0) && (state.zoom & 0x00010000) != 0) {
                        paint = inBounds(width, height, shapeFor(attr0), attr0);
                    }

                    if (paint) {

                        int zoomXY = (width & 0x000001FF) << 16 | (height & 0x000000FF);
                        // Keeps attr0's bits 25-31, 13-15 and 8-9, so the 0x300 bits here come
                        // from the entry itself.
                        int attrBits = attr0 & 0xFE00E300;
                        int result1 = zoomXY | attrBits | state.zoom & 0x00001C00;
                        buffer.setInt((spriteCount * 4 + 0) * 2, result1);

                        int tile = entry.getValue(0x2) & ~0x00000C00;
                        int temp1 = tile + base & ~0x00000C00;
                        int result2 = temp1 | (state.zoom & 0x00000003) << 10;
                        buffer.setInt((spriteCount * 4 + 2) * 2, result2);

                        if(map != null || sprite != null){
                            tileRenderer.setSlot(spriteCount, effect, sprite, map, state.width, state.height, first, efFlag, flipV, flipH, alpha, setTile, mode, SwapLoop, cycle, params, 0, null, slotValue, slotRate, slotLoop, slotTarget, slotX, slotY, slotFlags);
                            first = false;
                        }
                        spriteCount += 1;
                        if (spriteCount >= 128) {
                            break;
                        }
                    }

                    entry.advance(0x3);
                }
            }
            // Example: writing 10 entries into an empty encoder returns 118.
            result = 0x80 - spriteCount;
        }
        return result;
    }

    public final int encodeFromCell(DrawState state, SpriteEffect fx, ByteCursor spriteData, int frame) {
        // Slots are set only when spriteData yields a map.
        return encodeSprites(state, fx, null, spriteData, frame, 0, 0, false, 0, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
    }

    public final int encodeFromCellAt(DrawState state, SpriteEffect fx, ByteCursor spriteData, int frame, int mode) {
        // A non-zero mode turns off culling in the plain layout and is also passed to each
        // setSlot.
        return encodeSprites(state, fx, null, spriteData, frame, 0, 0, false, mode, -1, -1, null, 0, null, 0, 0, false, -1, 0, 0, 0);
    }

    public final int encodeWithOptions(DrawState state, SpriteEffect effect, ByteCursor spriteData, int frame, int alpha, boolean setTile, int swapLoop, int cycle, int callbackMode, Linkable callback, int slotRate, boolean slotLoop, int slotTarget) {
        // A callbackMode of 1 or 2 takes the slot-only path; slotValue, slotX, slotY and slotFlags
        // are passed as 0 from here.
        return encodeSprites(state, effect, null, spriteData, frame, 0, alpha, setTile, 0, swapLoop, cycle, null, callbackMode, callback, 0, slotRate, slotLoop, slotTarget, 0, 0, 0);
    }

    public final void reset() {
        spriteCount = 0;
        // With limit 0x80, the next finish clears every entry past that batch's count.
        limit = 0x80;
        usedSlots = 0;
        ByteCursor bytes = new ByteCursor(buffer);
        // 512 in the first word marks an entry as unused
        for (int i = 0; i < 0x80; i++) {
            bytes.setInt(0, 512);
            // Each of the 128 entries gets 512 and then 0, so all 1024 bytes are covered.
            bytes.advance(4);
            bytes.setInt(0, 0);
            bytes.advance(4);
        }
    }

    public final int finish() {
        int slots = this.usedSlots * 4;
        int limit = this.limit;
        int count = this.spriteCount;
        // Writes 512 into the first int of each entry from the current count up to the previous
        // limit, leaving the second ints as they are.
        do {
            if (count >= limit) {
                break;
            } else {
                buffer.setInt(count * 8, 512);
                count += 1;
            }
        } while (true);
        // The next finish then needs to clear only up to this batch's count.
        this.limit = spriteCount;
        spriteCount = 0;
        usedSlots = 0;
        // Example: 10 entries after a batch of 30 clears entries 10-29, sets limit to 10 and
        // returns 240 when usedSlots is 0.
        int base = slots > count ? slots : count;
        return base * 8;
    }

    public final int encodeAtSlot(DrawState state, SpriteEffect effect, ByteCursor spriteData, int frame) {
        // Same as encodeFromCell, except that it passes 23 as cycle.
        return encodeSprites(state, effect, null, spriteData, frame, 0, 0, false, 0, -1, 23, null, 0, null, 0, 0, false, -1, 0, 0, 0);
    }
}
