/*
 * Draws a sprite made of three textured quads placed side by side, each cut from a source
 * rectangle taken from UiResources.buttonFrames. load fills the texture and copies each rectangle
 * into its quad, then setOffset lays the quads out left to right. apply writes four vertices per
 * quad from the quad and the sprite offset and draws them. resetState releases the base sprite and
 * clears the texture, and load, finalize, dispose and unload all go through it.
 */
package com.valvirio.android.finalfantasy.battle;

import msf.core.StrideAccessor12;
import com.valvirio.android.finalfantasy.layout.UiResources;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.ByteCursor;

public final class ThreeQuadSprite extends BaseSprite2
{
    private int mode = 0;
    /**
     * Index 0 to 2 of quads, rects and origin belong to the same piece; the constructor sizes
     * every array to 3, and all the loops assume that size.
     */
    private Quad[] quads;
    private Rect2[] rects;
    private Rect2[] origin;
    private Texture renderer;
    
    public final Animation createRenderer()
    {
        // Passes the same rects, origin and texture objects this sprite holds.
        return new TripleSlider(rects, origin, renderer);
    }
    
    public ThreeQuadSprite()
    {
        this.quads  = new Quad[3];
        this.rects  = new Rect2[3];
        this.origin = new Rect2[3];
        for(int i = 0; i < 3; i++)
        {
            this.quads[i]  = new Quad(this);
            // rects come from the top frame of each of the first three buttonFrames and set the
            // source area that load copies. origin comes from the middle frame and is only passed
            // on to createRenderer.
            this.rects[i]  = new Rect2(UiResources.buttonFrames[i].top);
            this.origin[i] = new Rect2(UiResources.buttonFrames[i].middle);
        }
        this.renderer = new Texture();
    }

    @Override
    public final void setOffset(float aOffset, float bOffset)
    {
        // Each quad starts where the previous one ends: with a left width of 8 and a middle quad
        // width of 32, x becomes 0, 8 and 40. The base offset is set afterward, and apply adds it
        // at draw time.
        float[] offsets = new float[]{ 0.0F, this.rects[0].width, this.rects[0].width + this.quads[1].width };
        for(int i = 0; i < 3; i++)
        {
            this.quads[i].x = offsets[i];
            this.quads[i].y = 0.0F;
        }
        super.setOffset(aOffset, bOffset);
    }

    public final void load(ByteCursor cursor, int index)
    {
        // Resetting first drops any earlier texture, so load can be called again.
        resetState();
        this.renderer.loadFromCanvas(cursor, index);
        for(int i = 0; i < 3; i++)
        {
            this.quads[i].srcX = this.rects[i].x;
            this.quads[i].srcY = this.rects[i].y;
            this.quads[i].srcWidth = this.rects[i].width;
            this.quads[i].srcHeight = this.rects[i].height;
            this.quads[i].x = 0.0F;
            this.quads[i].y = 0.0F;
            this.quads[i].width = this.rects[i].width;
            this.quads[i].height = this.rects[i].height;
        }

        // Must follow the copy loop, because setOffset reads quads[1].width.
        setOffset(0.0F, 0.0F);
    }

    @Override
    public final void apply()
    {
        if( !isActive() )
        {
            return;
        }

        GlState.enable(3042);
        GlState.setBlendFunc(770, 771);
        GlState.setTextureFilter(9728, 9729);
        GlState.disable(2929);
        GlState.enable(3553);
        this.renderer.bindHandle();
        GlState.setColor((int) 0xffffffff);
        for(int aIndex = 0; aIndex < 3; aIndex++)
        {
            // A new 48-byte buffer is taken for each quad to hold the four vertices written below.
            StrideAccessor12 buffer = new StrideAccessor12(GlState.allocBuffer(48));
            Quad aQuad = this.quads[aIndex];

            Position position = getOffset();
            float x = aQuad.x + position.offsetX;
            float y = aQuad.y + position.offsetY;
            float bwidth = this.renderer.getWidth();
            float bheight = this.renderer.getHeight();

            // X and Y take the source corner divided by the texture size; for example, srcX 16 on
            // a 64-wide texture gives 0.25. U and V take the screen corner.
            float x0 = aQuad.srcX / bwidth;
            float y0 = aQuad.srcY / bheight;
            float u0 = x;
            float v0 = y;

            float x1 = (aQuad.srcX + aQuad.srcWidth) / bwidth;
            float y1 = aQuad.srcY / bheight;
            float u1 = x + aQuad.width;
            float v1 = y;

            float x2 = aQuad.srcX / bwidth;
            float y2 = (aQuad.srcY + aQuad.srcHeight) / bheight;
            float u2 = x;
            float v2 = y + aQuad.height;

            float x3 = (aQuad.srcX + aQuad.srcWidth) / bwidth;
            float y3 = (aQuad.srcY + aQuad.srcHeight) / bheight;
            float u3 = x + aQuad.width;
            float v3 = y + aQuad.height;

            buffer.setX(0, x0);
            buffer.setY(0, y0);
            // The short cast drops any fraction, so a position of 12.7 is stored as 12.
            buffer.setU(0, (short) u0);
            buffer.setV(0, (short) v0);

            buffer.setX(1, x1);
            buffer.setY(1, y1);
            buffer.setU(1, (short) u1);
            buffer.setV(1, (short) v1);

            buffer.setX(2, x2);
            buffer.setY(2, y2);
            buffer.setU(2, (short) u2);
            buffer.setV(2, (short) v2);

            buffer.setX(3, x3);
            buffer.setY(3, y3);
            buffer.setU(3, (short) u3);
            buffer.setV(3, (short) v3);

            GlState.drawBuffer(5, 10486019, 4, buffer);
        }
    }

    public final void resetState()
    {
        super.release();
        this.renderer.clear();
    }
    
    @Override
    public final void finalize()
    {
        resetState();
    }

    /** Takes the sprite out of its frame group (called as detachRenderers). */
    public final void detachRenderers()
    {
        notifyFrameEnd();
    }

    // Names the scenes call.

    public final Animation createAnimation()
    {
        return createRenderer();
    }

    public final void stop()
    {
        notifyStop();
    }

    public final void stopAll()
    {
        notifyStop();
    }

    public final void detach()
    {
        notifyFrameEnd();
    }

    public final void dispose()
    {
        resetState();
    }

    // Name the new-game screen calls.
    public final void unload()
    {
        resetState();
    }
}
