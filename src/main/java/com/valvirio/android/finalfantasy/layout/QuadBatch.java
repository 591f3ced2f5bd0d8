/*
 * A Sprite that gathers quads in one VertexBuffer and draws them with a single call. allocate must
 * come first, because it creates the buffer, zeroes the counts and sets the capacity and draw
 * mode. Each addQuad then appends four vertices copied from a template vertex buffer, with X and Y
 * scaled by the sprite's adjusted size. drawTextured hands the quad count and the stored mode to
 * GlState.drawRepeated.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Sprite;

public class QuadBatch extends Sprite 
{
    protected VertexBuffer vertices = null;
    
    protected int vertexCount = 0;
    protected int byteCount = 0;
    
    private int capacity = 0;
    private int mode = 0;
    
    
    /**
     * Writes only vertex 0 of out. u and v are narrowed to short, so 40000 is stored as -25536.
     */
    public static void setVertex(float x, float y, int color, int u, int v, VertexBuffer out) 
    {
        out.setX(0, x);
        out.setY(0, y);
        out.setColor(0, color);
        out.setFlags(0, (short)u);
        out.setIndex(0, (short)v);
    }
    
    /**
     * Replaces any earlier buffer and restarts both counts, so quads added before a second
     * allocate are dropped; the size passed to allocBuffer is count * 16.
     */
    public final void allocate(int count, int mode) 
    {
        vertexCount = 0;
        byteCount = 0;
        capacity = count;
        this.mode = mode;
        
        vertices = new VertexBuffer(GlState.allocBuffer(count * 4 * 4));
    }

    public void addQuad(int x, int y, VertexBuffer ex) 
    {
        // vertexCount rises by four per quad while capacity is the count given to allocate. With
        // count 8, two quads are stored and a third call returns at vertexCount 8. Before
        // allocate, capacity is 0, so the call returns before touching the null buffer.
        if (vertexCount >= capacity) return;
        
        float f = this.getAdjustedWidth();
        float f1 = this.getAdjustedHeight();
        
        // Corners are written in the order left-top, left-bottom, right-top, right-bottom. y is
        // added to the index field of the two bottom corners and x to the flags field of the two
        // right corners.
        vertices.copyFrom(vertexCount, ex);
        // Left and top edges sit at the template coordinate plus 0.5, right and bottom at plus 7,
        // each divided by the adjusted width or height. With X 16 and width 256, left is 16.5/256
        // and right is 23/256.
        vertices.setX(vertexCount, (0.5F + ((float) ex.getX() + 0.0F)) / f);
        vertices.setY(vertexCount, (0.5F + ((float) ex.getY() + 0.0F)) / f1);
        vertexCount++;
        
        vertices.copyFrom(vertexCount, ex);
        vertices.setX(vertexCount, (0.5F + ((float) ex.getX() + 0.0F)) / f);
        vertices.setY(vertexCount, ((float) (ex.getY() + 8) - 1.0F) / f1);
        vertices.setIndex(vertexCount, (short)(vertices.getIndex(vertexCount) + y));
        vertexCount++;
        
        vertices.copyFrom(vertexCount, ex);
        vertices.setX(vertexCount, ((float) (ex.getX() + 8) - 1.0F) / f);
        vertices.setY(vertexCount, (0.5F + ((float) ex.getY() + 0.0F)) / f1);
        vertices.setFlags(vertexCount, (short)(vertices.getFlags(vertexCount) + x));
        vertexCount++;
        
        vertices.copyFrom(vertexCount, ex);
        vertices.setX(vertexCount, ((float) (ex.getX() + 8) - 1.0F) / f);
        vertices.setY(vertexCount, ((float) (ex.getY() + 8) - 1.0F) / f1);
        vertices.setFlags(vertexCount, (short)(vertices.getFlags(vertexCount) + x));
        vertices.setIndex(vertexCount, (short)(vertices.getIndex(vertexCount) + y));
        vertexCount++;
        
        // Progression of buffer
        byteCount += 64;
    }
    
    @Override
    protected void drawTextured( ) 
    {
        // Sets the colour to opaque white before drawing. vertexCount >> 2 is the quad count, so
        // 12 vertices draw 3 quads.
        GlState.setColor(0xFFFFFFFF);
        GlState.drawRepeated(5, 10486047, 
                              this.mode, vertexCount >> 2, this.vertices);
    }
}
