/*
 * Draws one object as a scene node, either from a prepared SpriteEffect frame held in attrs or
 * from cell attributes as 8×8 cells on a target. configure copies the caller's ObjectParams and
 * derives size, flips, position and colour from a CellEntry. It then places the node through the
 * overlay group, through the overlay, or in a TaskManager group. Call setPalette before configure
 * and setTileSets before apply, because configure reads palette and apply reads both window
 * states. apply clips each piece against those two windows, and release leaves the group and
 * clears the target.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.SceneNode;
import com.valvirio.android.finalfantasy.texture.TaskManager;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;

public final class ObjectRenderer extends SceneNode implements BufferSizes
{
    /**
     * The node's own copy of the caller's parameters. Reassigning fields on the caller's
     * ObjectParams later does not reach this node, but referenced objects such as sprite, frame
     * and overlay are shared.
     */
    private ObjectParams attrs;
    private ConfigState palette;
    private EncounterState[] tileSets;
    /**
     * Group value for each tile palette attribute 0 to 3. When a sprite is set, a non-negative
     * paletteOverride replaces it.
     */
    private int[] sizeTable;
    private int objWidth;
    private int objHeight;
    /**
     * 16 when cellPriority is 0, otherwise 1. At 1, apply moves the cell index by 2 per column and
     * paletteOffset is forced to 0; at 16, the index moves by 1.
     */
    private int stepX;
    private boolean doubleSize;
    /**
     * True when cellRotation is 2; apply then draws nothing at all.
     */
    private boolean hidden;
    private boolean hasBoxAttr;
    private boolean hasPalette;
    private int frameOffset;
    private int baseX;
    private int baseY;
    private int tileIndex;
    private boolean flipX;
    private boolean flipY;
    private int paletteOffset;
    /**
     * Colour used when attrs.useColor is off. It is -1 unless the palette's phase-1 flag 4 is set.
     */
    private int defaultPalette;
    private SpriteEffect target;
    private int layer;
    /**
     * Group the front state currently sits in through the TaskManager, or -1.
     */
    private int lastPalette;
    
    public ObjectRenderer() {
        this.attrs = new ObjectParams();
        this.sizeTable = new int[] { 11, 9, 7, 2 };
        this.target = null;
        this.lastPalette = -1;
        this.defaultPalette = -1;
    }
    
    /**
     * The cell entry sets size, flips and base position, and attrs decides how the node is placed.
     * target and layer are stored last, for apply.
     */
    public final void configure(final int layer, final SpriteEffect target, final CellEntry cellEntry, final TaskManager taskManager, final ObjectParams attrs) {
        this.attrs.sprite = attrs.sprite;
        this.attrs.frame = attrs.frame;
        this.attrs.x = attrs.x;
        this.attrs.y = attrs.y;
        this.attrs.frameIndex = attrs.frameIndex;
        this.attrs.startFrame = attrs.startFrame;
        this.attrs.mirrorX = attrs.mirrorX;
        this.attrs.mirrorY = attrs.mirrorY;
        this.attrs.tileShift = attrs.tileShift;
        this.attrs.multiPart = attrs.multiPart;
        this.attrs.quadMode = attrs.quadMode;
        this.attrs.specialObject = attrs.specialObject;
        this.attrs.paletteOverride = attrs.paletteOverride;
        this.attrs.overlay = attrs.overlay;
        this.attrs.overlayGroup = attrs.overlayGroup;
        this.attrs.slot = attrs.slot;
        this.attrs.rotation = attrs.rotation;
        this.attrs.scale = attrs.scale;
        this.attrs.offsetY = attrs.offsetY;
        this.attrs.flags = attrs.flags;
        this.attrs.depth = attrs.depth;
        this.attrs.blendMode = attrs.blendMode;
        this.attrs.color = attrs.color;
        this.attrs.useColor = attrs.useColor;
        // If the size lookup throws, both values stay 0 and the cell loops in apply draw nothing.
        final int[] width = new int[1];
        final int[] height = new int[1];
        try {
            // Object size in pixels, indexed by shape and size attribute
            final int[] size = (new int[][][] { { { 8, 8 }, { 16, 16 }, { 32, 32 }, { 64, 64 } }, { { 16, 8 }, { 32, 8 }, { 32, 16 }, { 64, 32 } }, { { 8, 16 }, { 8, 32 }, { 16, 32 }, { 32, 64 } } })[cellEntry.attrs.cellScale][cellEntry.spriteAttrs.priority];
            // For example, cellScale 1 with priority 2 picks {32, 16}: 32 wide and 16 high. Any
            // index outside 0–2 or 0–3 throws and is caught below.
            width[0] = size[0];
            height[0] = size[1];
        }
        catch (Exception ex) {
            final String s = "GetSize Error ap.m_attr0.m_objShape=" + cellEntry.attrs.cellScale + " ap.m_attr1.m_objSize=" + cellEntry.spriteAttrs.priority;
        }
        this.objWidth = width[0];
        this.objHeight = height[0];
        this.stepX = 1;
        if (cellEntry.attrs.cellPriority == 0) {
            this.stepX = 16;
        }
        this.doubleSize = (cellEntry.attrs.cellFlipY != 0);
        this.hidden = (cellEntry.attrs.cellRotation == 2);
        this.hasBoxAttr = (cellEntry.attrs.cellFlipX != 0);
        // With the box attribute set, frameOffset is the sprite palette plus 8 for flipX and 16
        // for flipY, and drawing flips are cleared. For example, palette 3 with both flips gives
        // 27.
        if (this.hasBoxAttr) {
            this.frameOffset = cellEntry.spriteAttrs.palette;
            if (cellEntry.spriteAttrs.flipX != 0) {
                this.frameOffset += 8;
            }
            if (cellEntry.spriteAttrs.flipY != 0) {
                this.frameOffset += 16;
            }
            this.flipX = (this.flipY = false);
        }
        else {
            this.frameOffset = 0;
            this.flipX = (cellEntry.spriteAttrs.flipX != 0);
            this.flipY = (cellEntry.spriteAttrs.flipY != 0);
        }
        // Wrap coordinates into the signed screen range
        this.baseX = cellEntry.spriteAttrs.index;
        // Values of 240 or more move down by 512 in total, so 250 becomes -262. Smaller values
        // stay as they are.
        if (this.baseX >= 240) {
            this.baseX -= 240;
            this.baseX -= 272;
        }
        this.baseY = cellEntry.attrs.cellIndex;
        // Values of 160 or more move down by 256, so 170 becomes -86.
        if (this.baseY >= 160) {
            this.baseY -= 160;
            this.baseY -= 96;
        }
        this.tileIndex = cellEntry.tileAttrs.tileIndex;
        this.paletteOffset = ((this.stepX == 1) ? 0 : cellEntry.tileAttrs.tileLayer);
        this.hasPalette = this.palette.isPhase1Flag4();
        this.defaultPalette = -1;
        // The low 24 bits are set, and the top byte is stepCount/16 clamped to 1 and scaled to
        // 255. Step count 8 gives 127 (0x7FFFFFFF), and 20 clamps to 255, giving -1.
        if (this.hasPalette) {
            this.defaultPalette = 16777215;
            final float n5 = this.palette.getStepCount() / 16.0f;
            this.defaultPalette |= (int)(((n5 > 1.0f) ? 1.0f : n5) * 255.0f) << 24;
        }
        // tilePalette indexes a four-entry table, so it must be 0–3; 1 picks 9.
        int n6 = this.sizeTable[cellEntry.tileAttrs.tilePalette];
        if (this.attrs.sprite != null && this.attrs.paletteOverride >= 0) {
            n6 = this.attrs.paletteOverride;
        }
        // The first of three placements that applies wins: overlay group slot, single overlay
        // (only with a sprite), or TaskManager group. Overlay offsets are the doubled position
        // relative to (240, 160), so x 100 gives -40.
        if (this.attrs.overlayGroup != null) {
            final int n7 = this.attrs.x * 2;
            final int n8 = this.attrs.y * 2 - 0;
            this.attrs.overlayGroup.setOffset(this.attrs.slot, (float)(n7 - 240), (float)(n8 - 160));
            this.attrs.overlayGroup.unlock(this.attrs.slot);
            this.attrs.overlayGroup.setWindowId(this.attrs.slot, n6);
            this.attrs.overlayGroup.lock(this.attrs.slot);
        }
        else if (this.attrs.sprite != null && this.attrs.overlay != null) {
            final int x = this.attrs.x * 2;
            final int y = this.attrs.y * 2 - 0;
            this.attrs.overlay.setOffset(x - 240, y - 160);
            this.attrs.overlay.unlock();
            this.attrs.overlay.setGroup(n6);
            this.attrs.overlay.lock();
        }
        else if (n6 != this.lastPalette) {
            this.release(taskManager);
            // Leaving first keeps the front state in at most one TaskManager group.
            taskManager.addTaskToGroup(this.lastPalette = n6, this.getFrontState());
        }
        this.target = target;
        this.layer = layer;
    }
    
    /**
     * Leaves the group stored in lastPalette and clears target. After this, apply draws only if
     * attrs.sprite is still set.
     */
    public final void release(final TaskManager taskManager) {
        if (this.lastPalette >= 0) {
            taskManager.removeTaskFromGroup(this.lastPalette, this.getFrontState());
        }
        this.target = null;
        this.lastPalette = -1;
    }
    
    public final void setPalette(final ConfigState palette) {
        this.palette = palette;
    }
    
    public final void setTileSets(final EncounterState[] tileSets) {
        this.tileSets = tileSets;
    }
    
    @Override
    public final void apply() {
        // Draws nothing when hidden, or when there is neither a target nor attrs.sprite. When both
        // are set, the sprite path wins.
        if ((this.target != null || this.attrs.sprite != null) && !this.hidden) {
            GlStateSetup.setupGl();
            // blendMode 1 switches to another blend function; any other value keeps the one
            // setupGl set.
            if (this.attrs.blendMode != 0) {
                switch (this.attrs.blendMode) {
                    case 0: {
                        GlState.setBlendFunc(770, 771);
                        break;
                    }
                    case 1: {
                        GlState.setBlendFunc(770, 1);
                        break;
                    }
                }
            }
            if (this.attrs.useColor) {
                GlState.setColor(this.attrs.color);
            }
            else {
                GlState.setColor(this.defaultPalette);
            }
            if (this.attrs.sprite != null) {
                final SpriteEffect sprite = this.attrs.sprite;
                sprite.setMode(0, this.palette.getBrightness());
                int x = 0;
                boolean visible = false;
                int y;
                int originY;
                // Multi-part frames skip the window check and always draw; each entry supplies its
                // own position below.
                if (this.attrs.multiPart) {
                    y = 0;
                    originY = 0;
                    visible = true;
                }
                else {
                    // With x 50, offsetX 4 and width 16, the result is 104. Mirrored, it is 100 -
                    // 4 - 16 = 80, so the frame's offset flips around the doubled position.
                    x = this.attrs.x * 2 + this.attrs.frame.offsetX;
                    if (this.attrs.mirrorX) {
                        x = this.attrs.x * 2 - this.attrs.frame.offsetX - this.attrs.frame.width;
                    }
                    originY = this.attrs.y * 2 - 0;
                    y = this.attrs.frame.offsetY + originY + this.attrs.offsetY;
                    // Visible when no clip window is active, or when it lies inside an active one
                    if (!this.tileSets[0].isFlagSet() && !this.tileSets[1].isFlagSet()) {
                        visible = true;
                    }
                    if (!visible) {
                        for (int i = 0; i < 2; ++i) {
                            // A window counts only when its flag and first group are both on. An
                            // active second group accepts the object outright. Otherwise the
                            // frame must overlap the slot ranges both horizontally and
                            // vertically.
                            if (this.tileSets[i].isFlagSet() && this.tileSets[i].isFirstGroupActive()) {
                                if (this.tileSets[i].isSecondGroupActive()) {
                                    visible = true;
                                    break;
                                }
                                // Per axis, the frame overlaps when one of its ends lies in the
                                // slot range or the range start lies inside the frame. For
                                // example, a frame spanning 100–115 overlaps slots 110–200 through
                                // its right end.
                                if ((MemoryUtils.inIntRange(x, this.tileSets[i].getSlotA(), this.tileSets[i].getSlotB()) || MemoryUtils.inIntRange(this.attrs.frame.width + x - 1, this.tileSets[i].getSlotA(), this.tileSets[i].getSlotB()) || MemoryUtils.inIntRange(this.tileSets[i].getSlotA(), x, this.attrs.frame.width + x - 1)) && (MemoryUtils.inIntRange(y, this.tileSets[i].getSlotC(), this.tileSets[i].getSlotD()) || MemoryUtils.inIntRange(this.attrs.frame.height + y - 1, this.tileSets[i].getSlotC(), this.tileSets[i].getSlotD()) || MemoryUtils.inIntRange(this.tileSets[i].getSlotC(), y, this.attrs.frame.height + y - 1))) {
                                    visible = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (visible) {
                    // The frame is selected and invalidated before any draw call, so the draws
                    // below use frameIndex.
                    sprite.setFormat(this.attrs.frameIndex);
                    sprite.invalidateFrame();
                    if (this.attrs.multiPart) {
                        final int partOriginY = this.attrs.y * 2 - 0;
                        for (int j = 0; j < this.attrs.frame.entryCount; ++j) {
                            int texX = this.attrs.frame.entries[j].texX;
                            int texY = this.attrs.frame.entries[j].texY;
                            // Shift the texture column, wrapping onto neighbouring rows
                            if (this.attrs.tileShift > 0) {
                                // tileShift counts 16-pixel columns. With a texture 256 wide, texX
                                // 240 and shift 2 give 272, which wraps to 16 one row (16 pixels)
                                // lower.
                                texX = (int)(texX + 16.0f * this.attrs.tileShift);
                                final int textureWidth = sprite.getWidth();
                                while (texX >= textureWidth) {
                                    texX -= textureWidth;
                                    texY = (int)(texY + 16.0f);
                                }
                            }
                            else if (this.attrs.tileShift < 0) {
                                // Here texX 8 with shift -1 gives -8, which wraps to width - 8 one
                                // row higher.
                                texX = (int)(texX + 16.0f * this.attrs.tileShift);
                                final int textureWidth = sprite.getWidth();
                                while (texX < 0) {
                                    texX += textureWidth;
                                    texY = (int)(texY - 16.0f);
                                }
                            }
                            // Each entry is cut into 16×16 tiles, so an entry narrower or shorter
                            // than 16 draws nothing.
                            final int rows = this.attrs.frame.entries[j].height / 16;
                            final int cols = this.attrs.frame.entries[j].width / 16;
                            int tile = 0;
                            for (int row = 0; row < rows; ++row) {
                                int col = 0;
                                while (col < cols) {
                                    final int partX = this.attrs.frame.entries[j].offsetX + col * 16;
                                    // Flipped tiles mirror around the doubled position. The extra
                                    // -16 puts the tile's left edge in place: x 50 and partX 16
                                    // give 68 instead of 116.
                                    final int drawX = this.flipX ? this.attrs.x * 2 - partX - 16 : this.attrs.x * 2 + partX;
                                    final int partY = this.attrs.frame.entries[j].offsetY + row * 16;
                                    final int drawY = this.flipY ? partOriginY - partY - 16 : partOriginY + partY;
                                    // The texture source moves 16 pixels per tile in row-major
                                    // order over the entry, and wraps into the next 16-pixel
                                    // texture row like the shift step above.
                                    int u = tile * 16 + texX;
                                    final int textureWidth = sprite.getWidth();
                                    int v = texY;
                                    while (u >= textureWidth) {
                                        u -= textureWidth;
                                        v = (int)(v + 16.0f);
                                    }
                                    sprite.drawTiledRect(drawX, drawY, u, v, 16, 16, this.flipX, this.flipY);
                                    ++col;
                                    ++tile;
                                }
                            }
                        }
                    }
                    else if (this.attrs.quadMode != 0) {
                        sprite.drawTexturedQuad(this.attrs.x * 2, originY, this.attrs.frame.offsetX, this.attrs.frame.offsetY, this.attrs.frame.texX, this.attrs.frame.texY, this.attrs.frame.width, this.attrs.frame.height, this.attrs.quadMode);
                    }
                    else {
                        // Same column shift and row wrap as in the multi-part path.
                        int texX = this.attrs.frame.texX;
                        int texY = this.attrs.frame.texY;
                        if (this.attrs.tileShift > 0) {
                            texX = (int)(texX + 16.0f * this.attrs.tileShift);
                            final int textureWidth = sprite.getWidth();
                            while (texX >= textureWidth) {
                                texX -= textureWidth;
                                texY = (int)(texY + 16.0f);
                            }
                        }
                        else if (this.attrs.tileShift < 0) {
                            texX = (int)(texX + 16.0f * this.attrs.tileShift);
                            final int textureWidth = sprite.getWidth();
                            while (texX < 0) {
                                texX += textureWidth;
                                texY = (int)(texY - 16.0f);
                            }
                        }
                        // A non-negative specialObject draws a fixed texture rectangle instead of
                        // the frame. For 0, the shifted texX chooses the rectangle, and 66 picks
                        // the 20×20 one. Negative values use the normal frame draw.
                        if (this.attrs.specialObject >= 0) {
                            switch (this.attrs.specialObject) {
                                case 0: {
                                    if (texX == 66) {
                                        sprite.drawTiledRect(x, y, 358, 103, 20, 20, this.attrs.mirrorX, this.attrs.mirrorY);
                                        break;
                                    }
                                    sprite.drawTiledRect(x - 1, y, 389, 101, 22, 22, this.attrs.mirrorX, this.attrs.mirrorY);
                                    break;
                                }
                                case 1: {
                                    sprite.drawTiledRect(x, y, 416, 102, 32, 18, false, false);
                                    break;
                                }
                                default: {
                                    final String s = "unknown specailObj " + this.attrs.specialObject;
                                    break;
                                }
                            }
                        }
                        else {
                            sprite.drawTiledRect(x, y, texX, texY, this.attrs.frame.width, this.attrs.frame.height, this.attrs.mirrorX, this.attrs.mirrorY);
                        }
                    }
                }
                else {
                    final String s = "OBJ outof WINDOW x=" + x + " y=" + y + " flip=" + this.flipX + "/" + this.flipY;
                }
            }
            else {
                // Cell path: the object is drawn as objWidth/8 by objHeight/8 cells of 8×8,
                // starting from tileIndex.
                this.target.setMode(0, this.palette.getBrightness());
                int baseX;
                // A horizontal flip starts at the far column and steps left, so cell order
                // mirrors. An object 16 wide at baseX 10 starts at 18 and steps by -8.
                if (this.flipX) {
                    baseX = this.baseX + this.objWidth - 8;
                }
                else {
                    baseX = this.baseX;
                }
                final int xBase = baseX;
                int startY;
                if (this.flipY) {
                    startY = this.baseY + this.objHeight - 8;
                }
                else {
                    startY = this.baseY;
                }
                int yBase = startY;
                final int dirX = this.flipX ? -8 : 8;
                final int dirY = this.flipY ? -8 : 8;
                int index = this.tileIndex;
                for (int row = 0; row < this.objHeight / 8; ++row) {
                    int col = 0;
                    int n2 = xBase;
                    int n3 = index;
                    while (col < this.objWidth / 8) {
                        boolean b7 = false;
                        // The window test is the same as in the sprite path, using each 8×8 cell
                        // as the extent.
                        if (!this.tileSets[0].isFlagSet() && !this.tileSets[1].isFlagSet()) {
                            b7 = true;
                        }
                        if (!b7) {
                            for (int j = 0; j < 2; ++j) {
                                if (this.tileSets[j].isFlagSet() && this.tileSets[j].isFirstGroupActive()) {
                                    if (this.tileSets[j].isSecondGroupActive()) {
                                        b7 = true;
                                        break;
                                    }
                                    if ((MemoryUtils.inIntRange(n2, this.tileSets[j].getSlotA(), this.tileSets[j].getSlotB()) || MemoryUtils.inIntRange(n2 + 8 - 1, this.tileSets[j].getSlotA(), this.tileSets[j].getSlotB()) || MemoryUtils.inIntRange(this.tileSets[j].getSlotA(), n2, n2 + 8 - 1)) && (MemoryUtils.inIntRange(yBase, this.tileSets[j].getSlotC(), this.tileSets[j].getSlotD()) || MemoryUtils.inIntRange(yBase + 8 - 1, this.tileSets[j].getSlotC(), this.tileSets[j].getSlotD()) || MemoryUtils.inIntRange(this.tileSets[j].getSlotC(), yBase, yBase + 8 - 1))) {
                                        b7 = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (b7) {
                            this.target.drawCell(n2, yBase, n3, this.paletteOffset, this.flipX, this.flipY);
                        }
                        else {
                            final String s = "OBJ outof WINDOW x=" + n2 + " y=" + yBase + " flip=" + this.flipX + "/" + this.flipY;
                        }
                        n2 += dirX;
                        int stepX;
                        // The cell index moves 2 per column when stepX is 1, and 1 otherwise.
                        if (this.stepX == 1) {
                            stepX = 2;
                        }
                        else {
                            stepX = 1;
                        }
                        ++col;
                        n3 += stepX;
                    }
                    yBase += dirY;
                    // On layer 0, each row starts 32 past the previous row's start; other layers
                    // carry on from where the row's columns ended. For an object 16 wide with
                    // stepX 16 and index 5, layer 1 continues at 7 and layer 0 at 37.
                    index = (this.layer == 0) ? index + 32 : n3;
                }
            }
        }
    }
}
