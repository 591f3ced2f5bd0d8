/*
 * Collects textured quads in a native buffer and draws them with a colour made from the texture id
 * and an opacity. begin must run before addQuad, since it resets the counters, sets the capacity
 * and allocates the buffer. addQuad writes four vertices per quad, and drawTextured draws
 * quadCount / 4 elements.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;
import msf.core.NativeCursor;

public final class QuadBatch extends Sprite {
    private static Vertex[] pool;
    private static boolean poolReady;
    private static Vertex scratch;
    private NativeCursor texture;
    /**
     * Counts vertices, not quads: each addQuad adds 4.
     */
    private int quadCount;
    private int vertexOffset;
    private int capacity;
    private int alpha;
    private boolean mirrored;
    /**
     * Scales the alpha held in the top byte of textureId; 96 out of 255 by default.
     */
    private int opacity;

    static {
        poolReady = false;
        scratch = new Vertex();
    }

    public QuadBatch() {
        this.texture = null;
        this.quadCount = 0;
        this.vertexOffset = 0;
        this.capacity = 0;
        this.mirrored = false;
        this.opacity = 96;
        initPool();
    }

    private static void initPool() {
        if (pool == null) {
            pool = new Vertex[4];
            for (int i = 0; i < pool.length; i++) {
                pool[i] = new Vertex();
            }
        }
    }

    public final void addQuad(int width, int height, Vertex vertex) {
        if (quadCount < capacity) {
            initPool();
            float tw = getAdjustedWidth();
            float th = getAdjustedHeight();
            // The half-pixel shift is written into the caller's vertex, and all four corners below
            // use the shifted values.
            vertex.x += 0.5f;
            vertex.y += 0.5f;
            scratch.copyFrom(vertex);
            scratch.x = vertex.x / tw;
            scratch.y = vertex.y / th;
            // Corners go top-left, bottom-left, top-right, bottom-right, 16 buffer units apart.
            // Example: x 10 and width 8 give 10.5 / tw on the left and (10.5 + 8 - 0.5) / tw = 18
            // / tw on the right, while u grows by the full width.
            scratch.writeTo(texture, quadCount * 16);
            quadCount++;
            scratch.copyFrom(vertex);
            scratch.x = vertex.x / tw;
            scratch.y = (vertex.y + height - 0.5f) / th;
            scratch.v += height;
            scratch.writeTo(texture, quadCount * 16);
            quadCount++;
            scratch.copyFrom(vertex);
            scratch.x = (vertex.x + width - 0.5f) / tw;
            scratch.y = vertex.y / th;
            scratch.u += width;
            scratch.writeTo(texture, quadCount * 16);
            quadCount++;
            scratch.copyFrom(vertex);
            scratch.x = (vertex.x + width - 0.5f) / tw;
            scratch.y = (vertex.y + height - 0.5f) / th;
            scratch.u += width;
            scratch.v += height;
            scratch.writeTo(texture, quadCount * 16);
            quadCount++;
            vertexOffset += 64;
        }
    }

    public final void begin(int count) {
        quadCount = 0;
        vertexOffset = 0;
        // (count + 2) * 16, checked against quadCount, a vertex count; begin(1) gives 48.
        capacity = ((count + 2) << 2) << 2;
        texture = GlState.allocBuffer(capacity * 16);
        // Example: top byte 128 with opacity 96 gives 128 * 96 / 255 = 48.
        alpha = ((textureId >> 24) & 255) * opacity / 255;
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    @Override
    protected final void drawTextured() {
        applyAlpha();
        GlState.setTextureFilter(9728, 9729);
        int elements = quadCount >> 2;
        GlState.drawRepeated(5, 10486047, 4, elements, texture);
        GlState.setShadeSmooth();
    }

    public final void setOpacity(int alpha) {
        this.opacity = alpha;
    }

    private void applyAlpha() {
        GlState.setColor((alpha << 24) | (textureId & 0xFFFFFF));
    }

    // Names ShopScene calls (cross-part additions): the texture page that the last frame drew
    // from (set through setTextureId); pages are numbered from 0.
    public final int getId(boolean unused) {
        return this.textureId;
    }

    public final int getFirstId() {
        return 0;
    }
}
