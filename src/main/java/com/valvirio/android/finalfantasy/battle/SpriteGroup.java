/*
 * Draws five textured parts as one sprite, with image names and per-part positions taken from
 * MenuAssets.images. layout loads the textures, sizes each cell to its texture and then calls
 * setOffset, which copies each part's position from MenuAssets before applying the group offset.
 * apply issues one four-vertex draw per visible cell, placed at the group offset plus the cell
 * offset. setPartVisible toggles parts 1 to 4 by bit mask, while part 0 keeps its visibility.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.layout.MenuAssets;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.StrideAccessor12;

public final class SpriteGroup extends BaseSprite2 {
    /**
     * Textures and cells share indices 0 to 4, matching MenuAssets.images; the loops below assume
     * both arrays hold five entries.
     */
    private Texture[] textures = new Texture[5];
    private SpriteCell[] cells = new SpriteCell[5];

    public SpriteGroup() {
        int w;
        for (w = 0; w < this.textures.length; w++) {
            this.textures[w] = new Texture();
        }
        for (w = 0; w < this.cells.length; w++) {
            this.cells[w] = new SpriteCell(this);
        }
        for (w = 0; w < 5; w++) {
            // All parts start visible; only setPartVisible changes this, and never for part 0.
            this.cells[w].visible = true;
        }
    }

    /**
     * Releases the base sprite and clears all five textures, so layout reloads into empty
     * textures.
     */
    private void resetSprites() {
        super.release();
        for (int w = 0; w < 5; w++) {
            this.textures[w].clear();
        }
    }

    @Override
    public final void setOffset(float w, float h) {
        int i;
        for (i = 0; i < 5; i++) {
            // Cell offsets are re-read from MenuAssets on every call; the w and h arguments only
            // move the whole group through the base offset.
            this.cells[i].offsetX = MenuAssets.images[i].position.posX;
            this.cells[i].offsetY = MenuAssets.images[i].position.posY;
        }
        super.setOffset(w, h);
    }

    // Bit (i - 1) of the mask controls part i; part 0 is left untouched.
    public final void setPartVisible(int s) {
        for (int i = 1; i < 5; i++) {
            boolean z;
            SpriteCell spriteCell = this.cells[i];
            // For s = 5, bits 0 and 2 are set, so parts 1 and 3 show and parts 2 and 4 hide.
            if ((s & (1 << (i - 1))) != 0) {
                z = true;
            } else {
                z = false;
            }
            spriteCell.visible = z;
        }
    }

    @Override
    public final void apply() {
        // While the sprite is inactive nothing is drawn and no GL state is touched.
        if (isActive()) {
            // GL state is set once here, before the loop, and applies to every part drawn.
            GlState.enable(3042);
            GlState.setBlendFunc(770, 771);
            GlState.setTextureFilter(9728, 9729);
            GlState.disable(2929);
            GlState.enable(3553);
            GlState.setColor(-1);
            for (int i = 0; i < 5; i++) {
                if (this.cells[i].visible) {
                    // Each part binds its own texture, so parts can come from different images.
                    this.textures[i].bindHandle();
                    // A fresh buffer is allocated for each part and filled with four vertices.
                    StrideAccessor12 va = new StrideAccessor12(GlState.allocBuffer(48));
                    SpriteCell c = this.cells[i];
                    Position offset = getOffset();
                    Texture texture = this.textures[i];
                    float offX = c.offsetX + offset.offsetX;
                    float offY = offset.offsetY + c.offsetY;
                    float adjustedWidth = texture.getAdjustedWidth();
                    float adjustedHeight = texture.getAdjustedHeight();
                    // setX and setY receive texture coordinates, normalized by the adjusted
                    // texture size and inset by half a texel; setU and setV receive screen
                    // positions truncated to short. Example: left 0, width 64 and adjusted width
                    // 64 give 0.5/64 to 63.5/64.
                    va.setX(0, (((float) c.left) + 0.5f) / adjustedWidth);
                    va.setY(0, (((float) c.top) + 0.5f) / adjustedHeight);
                    va.setU(0, (short) ((int) offX));
                    va.setV(0, (short) ((int) offY));
                    // Vertices go top-left, top-right, bottom-left, bottom-right, and the screen
                    // quad spans right by bottom from the combined offset.
                    va.setX(1, (((((float) c.left) + c.width) - 0.5f) / adjustedWidth));
                    va.setY(1, (((float) c.top) + 0.5f) / adjustedHeight);
                    va.setU(1, (short) ((int) (c.right + offX)));
                    va.setV(1, (short) ((int) offY));
                    va.setX(2, (((float) c.left) + 0.5f) / adjustedWidth);
                    va.setY(2, (((((float) c.top) + c.height) - 0.5f) / adjustedHeight));
                    va.setU(2, (short) ((int) offX));
                    va.setV(2, (short) ((int) (c.bottom + offY)));
                    va.setX(3, (((((float) c.left) + c.width) - 0.5f) / adjustedWidth));
                    va.setY(3, (((((float) c.top) + c.height) - 0.5f) / adjustedHeight));
                    va.setU(3, (short) ((int) (offX + c.right)));
                    va.setV(3, (short) ((int) (c.bottom + offY)));
                    GlState.drawBuffer(5, 10486019, 4, va);
                }
            }
        }
    }

    public final void layout() {
        int i;
        // Clears every texture before reloading all five from their MenuAssets names.
        resetSprites();
        for (i = 0; i < 5; i++) {
            this.textures[i].loadFromPath(MenuAssets.images[i].name, 3);
        }
        for (i = 0; i < 5; i++) {
            Texture t = this.textures[i];
            SpriteCell cell = this.cells[i];
            // Each cell covers its whole texture at native size, so source and screen extents
            // start out equal.
            float w = (float) t.getWidth();
            float h = (float) t.getHeight();
            cell.left = 0.0f;
            cell.top = 0.0f;
            cell.width = w;
            cell.height = h;
            // These zero offsets are replaced at once by setOffset below, which copies each part's
            // position from MenuAssets.
            cell.offsetX = 0.0f;
            cell.offsetY = 0.0f;
            cell.right = w;
            cell.bottom = h;
        }
        setOffset(0.0f, 0.0f);
    }

    /**
     * After layout, width and height come from part 0 alone, which is its texture size.
     */
    public final float getWidth() {
        return this.cells[0].right;
    }

    @Override
    public final void release() {
        // Releases the base sprite and then clears all textures through resetSprites.
        super.release();
        resetSprites();
    }

    public final float getHeight() {
        return this.cells[0].bottom;
    }

    /** The field scene's name for release (its reset tears the object down with it). */
    public final void onInit() {
        release();
    }
}
