/*
 * Draws a rectangular border from eight textured quads: four fixed 8 by 8 corners and four edges
 * stretched to fill the rect. onBounds stores the rect and four inset points in params, load fills
 * the QuadBatch texture once the base load succeeds, and apply rebuilds and draws every quad each
 * time it runs while visible. refresh resets the batch together with the base state.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;
import com.valvirio.android.finalfantasy.texture.GlState;
import javax.microedition.khronos.opengles.GL10;

public class WindowBorder extends SpriteRenderer {
    private QuadBatch painter = new QuadBatch();

    @Override
    public void refresh() {
        super.refresh();
        painter.reset();
    }

    /**
     * width and height become the rect size minus 12. Example: a rect at 10, 20 sized 100 by 60
     * gives the points (16,26), (104,26), (104,74), (16,74).
     */
    @Override
    public final void onBounds(Rect rect) {
        this.rect = rect;
        int width = rect.width + 4 - 16;
        int height = rect.height + 4 - 16;
        this.params.setFlags(0, (short) (this.rect.x + 6));
        this.params.setIndex(0, (short) (this.rect.y + 6));
        this.params.setFlags(1, (short) (this.params.getFlags(0) + width));
        this.params.setIndex(1, this.params.getIndex(0));
        this.params.setFlags(2, (short) (this.params.getFlags(0) + width));
        this.params.setIndex(2, (short) (this.params.getIndex(0) + height));
        this.params.setFlags(3, this.params.getFlags(0));
        this.params.setIndex(3, (short) (this.params.getIndex(0) + height));
    }

    /**
     * If the base load fails, the texture is not loaded and false is returned.
     */
    @Override
    public final boolean load(StatusBlock data, int rankCode, int groupCode) {
        if (!super.load(data, rankCode, groupCode)) {
            return false;
        }
        return painter.loadTextureFrom(data.data, rankCode);
    }

    @Override
    public void apply() {
        if (this.visible) {
            applyGlState();
            // With alpha and stencil tests off and source-alpha blending set, neither test
            // discards any part of the border.
            GlState.disable(GL10.GL_ALPHA_TEST);
            GlState.disable(GL10.GL_STENCIL_TEST);
            GlState.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Both are the rect size minus 16 for the two 8-unit corners. Example: width 100 and
            // height 60 give cwidth 84 and bwidth 44, so the right corners start at x + 92 and the
            // edges span 84 and 44.
            int bwidth = this.rect.height - 16;
            int cwidth = this.rect.width - 16;
            painter.setTextureId(-1);
            VertexBuffer attrib = new VertexBuffer((byte) 0);
            painter.allocate(32, 4);
            // four 8x8 corners, then the stretched top, bottom, right and left edges
            QuadBatch.setVertex(0.0f, 0.0f, -1, this.rect.x, this.rect.y, attrib);
            painter.addQuad(8, 8, attrib);
            QuadBatch.setVertex(16.0f, 0.0f, -1, this.rect.x + cwidth + 8, this.rect.y, attrib);
            painter.addQuad(8, 8, attrib);
            QuadBatch.setVertex(16.0f, 16.0f, -1, this.rect.x + cwidth + 8, this.rect.y + bwidth + 8, attrib);
            painter.addQuad(8, 8, attrib);
            QuadBatch.setVertex(0.0f, 16.0f, -1, this.rect.x, this.rect.y + bwidth + 8, attrib);
            painter.addQuad(8, 8, attrib);
            QuadBatch.setVertex(8.0f, 0.0f, -1, this.rect.x + 8, this.rect.y, attrib);
            painter.addQuad(cwidth, 8, attrib);
            QuadBatch.setVertex(8.0f, 16.0f, -1, this.rect.x + 8, (this.rect.y + this.rect.height) - 8, attrib);
            painter.addQuad(cwidth, 8, attrib);
            QuadBatch.setVertex(16.0f, 8.0f, -1, (this.rect.x + this.rect.width) - 8, this.rect.y + 8, attrib);
            painter.addQuad(8, bwidth, attrib);
            QuadBatch.setVertex(0.0f, 8.0f, -1, this.rect.x, this.rect.y + 8, attrib);
            painter.addQuad(8, bwidth, attrib);
            painter.apply();
        }
    }
}
