/*
 * The command and item window effect, driven by opcodes taken relative to the scene's base value
 * at offset 2. Opcodes 14 to 33 are icon slots: each one is drawn at once from the icon texture,
 * or as an item-batch sprite when icons are enabled, or queued as a vertex while pending and drawn
 * as one batch by opcode 39. Opcodes 40 to 55 draw fixed cells from the button texture and advance
 * the cursor by their width, and opcodes 1 and 34 run a move step. BattleSystem.loadMessages loads
 * the three textures; disableIcons and clearPending return the window to immediate icon drawing.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.battle.BaseScene;
import com.valvirio.android.finalfantasy.battle.SpriteBatch;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import javax.microedition.khronos.opengles.GL10;
import msf.core.NativeCursor;

public final class ItemListWindow extends ActionEffect implements BufferSizes {
    private boolean cancelable = false;
    private boolean pending = false;
    /**
     * The queue for pending icons; up to 32 can be queued before opcode 39 flushes them and sets
     * count back to zero.
     */
    private Vertex[] vertices;
    private int count = 0;
    private Sprite iconBatch;
    private Sprite cursorBatch;
    private SpriteBatch itemBatch;
    private boolean useIcons = false;
    private Vector2 iconSize = new Vector2();

    // Sprite index in the item batch for each icon slot
    private static final int[] iconIndex = {
        0, 1, 2, 5, 4, 6, 3, 9, 8, 12, 10, 7, 11, 18, 17, 13, 14, 15, 16
    };

    public ItemListWindow() {
        iconSize.posX = 20.0F;
        iconSize.posY = 14.0F;
        iconBatch = new Sprite();
        vertices = new Vertex[32];
        itemBatch = new SpriteBatch();
        cursorBatch = new Sprite();
    }

    @Override
    public final boolean dispatch(int param, SpriteActor actor, RangeCoder cursor) {
        if (scene == null) {
            return true;
        }
        int index = (param - scene.getUnsignedShort(2));
        if (index >= 14 && index <= 33) {
            if (!pending) {
                int slot = index - 14;

                if (!useIcons) {
                    iconBatch.setRect(cursor.x, cursor.y, 10.0f, 10.0f);
                    // Each slot takes a 10 by 10 source cell at y 1 on a 12-pixel pitch; slot 3,
                    // for example, starts at x 37.
                    iconBatch.clampToBounds(1.0f + (float)slot * 12.0f, 1.0f, 10.0f, 10.0f);
                    iconBatch.setTextureId(cursor.frame);
                    GlState.setTextureFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
                    GlState.setTextureWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    iconBatch.apply();
                    cursor.x += 10;
                } else if (slot < iconIndex.length) {
                    int itemIdx = iconIndex[slot];
                    itemBatch.show(itemIdx);
                    itemBatch.setOffset(itemIdx, cursor.x + iconSize.posX, cursor.y + iconSize.posY);
                    itemBatch.setPriority(cursor.frame);
                    GlState.setTextureFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
                    GlState.setTextureWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    itemBatch.drawSprite(itemIdx);
                }
            } else {
                Vertex vert = new Vertex();
                // The queued vertex keeps the texture cell position in x and y and the screen
                // position in u and v; flushIcons later normalises x and y.
                vert.set((float)(index - 14) * 12.0f + 1.0f, 1.0f, cursor.frame, (short)cursor.x, (short)cursor.y);
                vertices[count++] = vert;
                cursor.x += 10;
            }
        } else {
            switch (index) {
                case 1:
                    applyMoveStep(actor, cursor);
                    break;
                case 34:
                    // Opcode 34 moves only when the window is cancelable, and it is the only
                    // opcode that returns true.
                    if (cancelable) {
                        applyMoveStep(actor, cursor);
                        return true;
                    }
                    break;
                case 40:
                    drawQuad(98, 0, 16, cursor);
                    break;
                case 41:
                    drawQuad(162, 0, 16, cursor);
                    break;
                case 42:
                    drawQuad(480, 80, 16, cursor);
                    break;
                case 43:
                    drawQuad(416, 80, 16, cursor);
                    break;
                case 48:
                    drawQuad(328, 0, 52, cursor);
                    break;
                case 55:
                    drawQuad(328, 16, 52, cursor);
                    break;
                case 39:
                    flushIcons();
                    break;
            }
        }
        return false;
    }

    @Override
    public final int getCost(int param) {
        // Every icon slot reports 10, the width of one cell, even in the icon-batch branch where
        // the cursor does not move.
        int index = (param - scene.getUnsignedShort(2));
        return (index >= 14 && index <= 33) ? 10 : 0;
    }

    private void drawQuad(int x, int y, int width, RangeCoder cursor) {
        // Takes a width by 16 source cell at (x, y) in the button texture, draws it at the cursor,
        // then moves the cursor past it.
        cursorBatch.clampToBounds((float)x, (float)y, (float)width, 16.0f);
        cursorBatch.setRect(cursor.x, cursor.y, (float)width, 16.0f);
        cursorBatch.apply();
        cursor.x += width;
    }

    // Draws all queued icons as one batch of quads and empties the queue.
    private void flushIcons() {
        iconBatch.bindHandle();
        GlState.setTextureFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
        GlState.setTextureWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        GlState.enable(GL10.GL_BLEND);
        GlState.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlState.disable(GL10.GL_DEPTH_TEST);
        GlState.enable(GL10.GL_TEXTURE_2D);
        GlState.setColor(0xFFFFFFFF);
        // Each icon needs 4 vertices of 16 bytes, so count icons need count * 64 bytes.
        NativeCursor buf = GlState.allocBuffer(count * 16 * 4);
        float texW = iconBatch.getAdjustedWidth();
        float texH = iconBatch.getAdjustedHeight();
        Vertex tmp = new Vertex();
        int bufOffset = 0;
        for (int i = 0; i < count; i++) {
            // The corners are written in the order top-left, bottom-left, top-right, bottom-right,
            // so each group of four forms one triangle-strip quad; the texture corners move 10 in
            // x and y, and the screen corners move 10 in u and v.
            tmp.copyFrom(vertices[i]);
            // Dividing by the adjusted size gives normalised texture coordinates; for example, x
            // 37 in a 256-wide texture becomes about 0.145.
            tmp.x /= texW;
            tmp.y /= texH;
            tmp.writeTo(buf, bufOffset * 16);
            tmp.copyFrom(vertices[i]);
            tmp.y += 10.0f;
            tmp.v += 10;
            tmp.x /= texW;
            tmp.y /= texH;
            tmp.writeTo(buf, (bufOffset + 1) * 16);
            tmp.copyFrom(vertices[i]);
            tmp.x += 10.0f;
            tmp.u += 10;
            tmp.x /= texW;
            tmp.y /= texH;
            tmp.writeTo(buf, (bufOffset + 2) * 16);
            tmp.copyFrom(vertices[i]);
            tmp.x += 10.0f;
            tmp.y += 10.0f;
            tmp.u += 10;
            tmp.v += 10;
            tmp.x /= texW;
            tmp.y /= texH;
            tmp.writeTo(buf, (bufOffset + 3) * 16);
            bufOffset += 4;
        }
        GlState.drawRepeated(GL10.GL_TRIANGLE_STRIP, 10486047, 4, count, buf);
        // Resetting count empties the queue, so the next pending icons start again at slot 0 of
        // the array.
        count = 0;
    }

    public final void setCancelable(boolean value) {
        cancelable = value;
    }

    public final void clearPending() {
        pending = false;
    }

    public final void loadIconTexture() {
        iconBatch.loadTextureFrom(GameContext.getInstance().loadSlotSimpleByName("ItemIcon.png"), 0);
        iconBatch.setTextureId(-1);
    }

    public final void loadButtonTexture() {
        cursorBatch.loadTextureFrom(GameContext.getInstance().loadSlotDefault("button.png"), 0);
        cursorBatch.setTextureId(-1);
    }

    public final void resetItemBatch() {
        itemBatch.loadTextures();
        itemBatch.setPriority(-1);
    }

    public final void enableIcons() {
        useIcons = true;
    }

    public final void disableIcons() {
        useIcons = false;
        // Also puts the icon offset back to its default of 20 by 14, undoing any earlier
        // setIconWidth call.
        iconSize.posX = 20.0F;
        iconSize.posY = 14.0F;
    }

    public final void releaseIcons() {
        iconBatch.clear();
    }

    public final void releaseButtons() {
        cursorBatch.clear();
    }

    public final BaseScene getItemIcon(int i) {
        // i must be between 0 and 18, the range of iconIndex.
        return itemBatch.createRenderer(iconIndex[i]);
    }

    public final void setIconWidth(float w) {
        iconSize.posX = w;
        // Only the horizontal offset can be changed; the vertical offset is always set back to 14.
        iconSize.posY = 14.0F;
    }

    public final void flushItemBatch() {
        itemBatch.reloadTextures();
    }

    /** enableIcons under the name BattleTurnController calls when the command menu comes back. */
    public final void refresh() {
        enableIcons();
    }

    /** setIconWidth under the name BattleController calls with the icon column pitch (cross-part addition). */
    public final void setSpacing(float w) {
        setIconWidth(w);
    }

    // Names BattleController calls on the item window (cross-part additions).
    public final BaseScene getWindow(int i) {
        return getItemIcon(i);
    }

    public final void beginBatch() {
        resetItemBatch();
    }

    public final void endBatch() {
        flushItemBatch();
    }

    // Names ShopScene calls (cross-part additions).
    public final void clear() {
        disableIcons();
    }

    public final void setTime(float w) {
        setIconWidth(w);
    }

    public final void reset() {
        resetItemBatch();
    }

    public final BaseScene createEffect(short i) {
        return getItemIcon(i);
    }
}
