/*
 * Draws a vertical bar built from four texture pieces: three stacked frames (top, stretchable
 * middle, bottom) and piece 3, which moves on its own. load must come first; it fetches the
 * texture, copies each piece's source rect from the panel frames, and then sets the layout through
 * setOffset and setBarHeight. setBarHeight sizes the middle piece, setOffset stacks the pieces,
 * and apply draws all four as quads at the scene offset. A cursor column, row and index are kept
 * beside the drawing state for callers to set and read.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import com.valvirio.android.finalfantasy.layout.UiResources;

public class WindowScene extends BaseSprite2 {
    private Texture renderer = new Texture();
    /**
     * Pieces 0 to 2 keep offsets relative to the scene offset; piece 3 is placed by setSpritePos.
     */
    private WindowPiece[] sprites = new WindowPiece[4];
    /**
     * Source frames read from panelFrames 0 to 3 at construction and copied into the pieces by
     * load.
     */
    private Rect2[] quads = new Rect2[4];
    /**
     * Mode 1 is the default; apply draws nothing for any mode other than 0 or 1.
     */
    private int mode = 1;
    private HashedEntry request = null;
    private CursorState cursor = new CursorState();

    public WindowScene() {
        for (int i = 0; i < sprites.length; ++i) {
            sprites[i] = new WindowPiece(this);
        }
        for (int i = 0; i < 4; ++i) {
            quads[i] = new Rect2(UiResources.panelFrames[i].position);
        }
    }

    public final float getThumbLength() {
        return sprites[3].height;
    }

    public final void setBarHeight(float height) {
        // With frame heights 8, 16 and 8, topHeight is 32: a request of 100 makes the middle 84,
        // and a request of 0 makes it 16, so the bar is 32 tall.
        float topHeight = (quads[0].height + quads[1].height) + quads[2].height;
        Position pos = getOffset();
        // The bar is never shorter than the three frames together
        sprites[1].height = (!(height < topHeight) ? height : topHeight) - (quads[0].height + quads[2].height);
        setOffset(pos.offsetX, pos.offsetY);
    }

    @Override
    public final void setOffset(float x, float y) {
        // Offsets are read before the loop writes them, so piece 3 keeps its own y while its x is
        // reset to 0.
        float[] offsets = new float[] {
                0.0F,
                quads[0].height,
                quads[0].height + sprites[1].height,
                sprites[3].offsetY,
        };
        // A setSpritePos x is lost whenever setOffset runs, setBarHeight included.
        for (int i = 0; i < 4; ++i) {
            sprites[i].offsetX = 0.0F;
            sprites[i].offsetY = offsets[i];
        }
        super.setOffset(x, y);
    }

    /**
     * Writes into element 0 of each array; each array needs at least one element.
     */
    public final void getCursorPos(int[] columnOut, int[] rowOut) {
        columnOut[0] = cursor.column;
        rowOut[0] = cursor.row;
    }

    @Override
    public void apply() {
        // An inactive scene draws nothing and leaves the GL state as it is.
        if (isActive()) {
            GlState.enable(3042);
            GlState.setBlendFunc(770, 771);
            GlState.setTextureFilter(9728, 9729);
            GlState.disable(2929);
            GlState.enable(3553);
            renderer.bindHandle();
            GlState.setColor(-1);

            for (int i = 0; i < 4; ++i) {
                // Each piece gets its own new buffer, filled with four vertices and drawn right
                // away.
                StrideAccessor12 verts = new StrideAccessor12(GlState.allocBuffer(48));
                WindowPiece sprite = sprites[i];
                Position pos = getOffset();
                // Screen position is the piece offset plus the scene offset, cut to short by the
                // setU and setV casts.
                float x = sprite.offsetX + pos.offsetX;
                float y = sprite.offsetY + pos.offsetY;
                // setX and setY take texture coordinates divided by the texture size: srcX 16 on a
                // 64-wide texture gives 0.25.
                float width = renderer.getWidth();
                float height = renderer.getHeight();
                switch (mode) {
                    // Mode 0 draws the quad rotated, with x and y swapped
                    case 0:
                        verts.setX(0, (sprite.srcX + sprite.srcWidth) / width);
                        verts.setY(0, sprite.srcY / height);
                        verts.setU(0, (short) y);
                        verts.setV(0, (short) x);

                        verts.setX(1, (sprite.srcX + sprite.srcWidth) / width);
                        verts.setY(1, (sprite.srcY + sprite.srcHeight) / height);
                        verts.setU(1, (short) (y + sprite.height));
                        verts.setV(1, (short) x);

                        verts.setX(2, sprite.srcX / width);
                        verts.setY(2, sprite.srcY / height);
                        verts.setU(2, (short) y);
                        verts.setV(2, (short) (x + sprite.width));

                        verts.setX(3, sprite.srcX / width);
                        verts.setY(3, (sprite.srcY + sprite.srcHeight) / height);
                        verts.setU(3, (short) (y + sprite.height));
                        verts.setV(3, (short) (x + sprite.width));
                        break;
                    case 1:
                        // The corners go top-left, top-right, bottom-left, bottom-right, the order
                        // this four-vertex draw expects.
                        verts.setX(0, sprite.srcX / width);
                        verts.setY(0, sprite.srcY / height);
                        verts.setU(0, (short) x);
                        verts.setV(0, (short) y);

                        verts.setX(1, (sprite.srcX + sprite.srcWidth) / width);
                        verts.setY(1, sprite.srcY / height);
                        verts.setU(1, (short) (x + sprite.width));
                        verts.setV(1, (short) y);

                        verts.setX(2, sprite.srcX / width);
                        verts.setY(2, (sprite.srcY + sprite.srcHeight) / height);
                        verts.setU(2, (short) x);
                        verts.setV(2, (short) (y + sprite.height));

                        verts.setX(3, (sprite.srcX + sprite.srcWidth) / width);
                        verts.setY(3, (sprite.srcY + sprite.srcHeight) / height);
                        verts.setU(3, (short) (x + sprite.width));
                        verts.setV(3, (short) (y + sprite.height));
                        break;
                    default:
                        break;
                }
                GlState.drawBuffer(5, 10486019, 4, verts);
            }
        }
    }

    /**
     * Only piece 3 moves; the next setOffset resets its x to 0 and keeps this y.
     */
    public final void setSpritePos(float x, float y) {
        WindowPiece sp = sprites[3];
        sp.offsetX = x;
        sp.offsetY = y;
    }

    public final void getSpritePos(Position pos) {
        WindowPiece sp = sprites[3];
        pos.offsetX = sp.offsetX;
        pos.offsetY = sp.offsetY;
    }

    public final void setCursorIndex(int index) {
        cursor.index = index;
    }

    /**
     * The request is kept so release can hand it back; replacing it with a second load drops the
     * earlier handle.
     */
    public final void load(int textureId, int unused) {
        request = TextureManager.getInstance().load(UiResources.scrollbarSprites[0].message,
                textureId, new HashedTextureEntry());
        renderer.copyFrom((Texture)request.getPayload(), textureId);
        for (int i = 0; i < 4; ++i) {
            WindowPiece sprite = sprites[i];
            Rect2 quad = quads[i];
            sprite.srcX = quad.x;
            sprite.srcY = quad.y;
            sprite.srcWidth = quad.width;
            sprite.srcHeight = quad.height;
            sprite.offsetX = 0.0F;
            sprite.offsetY = 0.0F;
            sprite.width = quad.width;
            sprite.height = quad.height;
            // Mode 1 samples 2 units less at the top and bottom while keeping the drawn height, so
            // a 16-high frame draws 12 source rows over 16.
            if (1 == mode) {
                sprite.srcY += 2.0F;
                sprite.srcHeight = (sprite.srcHeight - 4.0F);
            }
        }

        // setOffset runs before setBarHeight because setBarHeight reads the current offset and
        // passes it back to setOffset.
        setOffset(0.0F, 0.0F);
        setBarHeight(0.0F);
    }

    /**
     * Nulling the request makes a second release skip handing it back.
     */
    public void release() {
        super.release();
        renderer.clear();
        if (request != null) {
            TextureManager.getInstance().release(request);
            request = null;
        }
    }

    /**
     * Resets the column to 0 and stores the value as the row; the cursor index is left as it was.
     */
    public final void setCursorValue(int value) {
        cursor.column = 0;
        cursor.row = value;
    }

    public final int getCursorIndex() {
        return cursor.index;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * After setBarHeight this equals the bar height it set: 100 in the example above, or 32 for
     * any request below the frame total.
     */
    public final float getTrackLength() {
        return quads[0].height + sprites[1].height +
                quads[2].height;
    }
}
