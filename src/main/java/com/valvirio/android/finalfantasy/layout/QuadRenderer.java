package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;
import com.valvirio.android.finalfantasy.texture.GlState;
import javax.microedition.khronos.opengles.GL10;

/**
 * Manages rendering quads.
 */
public final class QuadRenderer extends QuadBatch {

    //----------------------------------------------------------------------------------
    // FIELDS
    //----------------------------------------------------------------------------------
    
    /** Quad count copied from the panel's draw parameters. */
    public int quadCount = 0;

    //----------------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------------
    
    /**
     * Appends a quad built from the given vertex to the vertex buffer.
     * 
     * @param position The offset added to the x of the right-hand corners.
     * @param selection The offset added to the y of the lower corners.
     * @param quad The source vertex.
     */
    @Override
    public final void addQuad(final int position, final int selection, final VertexBuffer quad) {
        // One scratch vertex serves all four corners; each corner reloads it from quad first, so
        // offsets never add up across corners.
        final VertexBuffer vb = new VertexBuffer((byte) 0);

        vb.copyFrom(0, quad);

        final float tw = getAdjustedWidth();
        final float th = getAdjustedHeight();

        // The upper-left corner keeps the source position. Dividing by the texture size turns
        // texels into 0..1, e.g. u 64 on a 256-wide texture gives 0.25.
        this.vertices.copyFrom(this.vertexCount, vb);
        this.vertices.setX(this.vertexCount, vb.getX() / tw);
        this.vertices.setY(this.vertexCount++, vb.getY() / th);

        vb.copyFrom(0, quad);
        // The right-hand corners sample 8 texels further in u, so the texture span is always 8 by
        // 8 texels whatever position and selection are.
        vb.setX(0, (vb.getX() + 8.0f) / tw);
        vb.setY(0, vb.getY() / th);
        vb.setFlags(0, (short) (vb.getFlags(0) + position));
        this.vertices.copyFrom(this.vertexCount++, vb);

        vb.copyFrom(0, quad);
        vb.setX(0, (vb.getX() + 8.0f) / tw);
        vb.setY(0, (vb.getY() + 8.0f) / th);
        vb.setFlags(0, (short) (vb.getFlags(0) + position));
        vb.setIndex(0, (short) (vb.getIndex(0) + selection));
        this.vertices.copyFrom(this.vertexCount++, vb);

        // Corners run upper-left, upper-right, lower-right, lower-left, the order one triangle fan
        // needs.
        vb.copyFrom(0, quad);
        vb.setX(0, vb.getX() / tw);
        vb.setY(0, (vb.getY() + 8.0f) / th);
        vb.setIndex(0, (short) (vb.getIndex(0) + selection));
        this.vertices.copyFrom(this.vertexCount++, vb);
        
        // 64 bytes per quad, 16 per vertex.
        this.byteCount += 64;
    }
    
    /**
     * Appends a quad built from the given vertex to the vertex buffer,
     * using the given texture coordinates.
     * 
     * @param position The u coordinate of the second corner, in texels.
     * @param selection The u coordinate of the third corner, in texels.
     * @param extra The u coordinate of the fourth corner, in texels.
     * @param variant The offset added to the y of the lower corners.
     * @param quad The source vertex.
     */
    public final void addFrame(final float position, final float selection, final float extra, final int variant, final VertexBuffer quad) {
        final VertexBuffer vb = new VertexBuffer((byte) 0);
        
        vb.copyFrom(0, quad);

        final float tw = getAdjustedWidth();
        final float th = getAdjustedHeight();

        vertices.copyFrom(vertexCount, vb);
        vertices.setX(vertexCount, vb.getX() / tw);
        vertices.setY(vertexCount++, vb.getY() / th);
        
        vb.copyFrom(0, quad);
        vb.setX(0, position / tw);
        // Unlike the first corner, the later v values are absolute rather than offsets from the
        // source v, and x moves by a fixed 8.
        vb.setY(0, 8.0f / th);
        vb.setFlags(0, (short)(vb.getFlags(0) + 8));
        vertices.copyFrom(vertexCount++, vb);
        
        vb.copyFrom(0, quad);
        vb.setX(0, selection / tw);
        vb.setY(0, 8.0f / th);
        vb.setFlags(0, (short)(vb.getFlags(0) + 8));
        vb.setIndex(0, (short)(vb.getIndex(0) + variant));
        vertices.copyFrom(vertexCount++, vb);
        
        vb.copyFrom(0, quad);
        vb.setX(0, extra / tw);
        vb.setY(0, 0.0f / th);
        vb.setIndex(0, (short)(vb.getIndex(0) + variant));

        vertices.copyFrom(vertexCount++, vb);
        
        this.byteCount += 64;
    }
    
    /**
     * Draws the quads using the current
     * texture/blending state.
     */
    @Override
    protected final void drawTextured() {
        // Culling is off, so the corner winding does not decide visibility.
        GlState.disable(GL10.GL_CULL_FACE);
        GlState.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GlState.setTextureFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
        GlState.setTextureWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        GlState.setColor(0xffffffff);
        
        if (this.vertices != null) {
            // Each fan takes four vertices, so vertexCount >> 2 is the quad count, e.g. 12
            // vertices draw 3.
            GlState.drawRepeated(GL10.GL_TRIANGLE_FAN, 10486047, 4, this.vertexCount >> 2, this.vertices);
        }
    }
}
