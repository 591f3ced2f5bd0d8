/*
 * Adds 2D sprite drawing and colour effects to a mipmapped palette texture. Both constructors, and
 * every setLevel call, copy each level's palette into colorFrames, four bytes per entry (red,
 * green, blue, alpha). Greying, brightening, blending and restoring then work from those copies
 * rather than from the already edited level buffer, and each edit re-uploads the texture through
 * ResourceCache, which returns a new handle. Draw calls pack interleaved vertices into a GlState
 * buffer and first rebind the texture when frameDirty is set; drawQuad also layers fade, overlay
 * and tint passes through a depth-buffer mask. saveState must run before addTint, lerpTint,
 * blendToSavedFrame or restoreState, since they read the snapshot it takes.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.constants.BufferSizes;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.math.Matrix;
import com.valvirio.android.finalfantasy.math.Vector3;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.MatrixMath;
import com.valvirio.android.finalfantasy.texture.MipmapTexture;
import com.valvirio.android.finalfantasy.texture.ResourceCache;
import msf.core.ByteCursor;
import msf.core.IoUtils;
import msf.core.NativeCursor;
import javax.microedition.khronos.opengles.GL10;

public final
class SpriteEffect
    extends MipmapTexture
    implements BufferSizes, Cloneable
{
    /**
     * Static scratch pairs shared by every instance: index 0 holds the low edge and index 1 the
     * high edge of a quad, in texel (u, v) or screen (x, y) units. drawQuad, drawTexturedQuad,
     * fillVertices and fillCell refill them on each call, so their contents mean nothing between
     * calls.
     */
    private static float[] uCoords = new float[2];
    private static float[] vCoords = new float[2];
    private static float[] xCoords = new float[2];
    private static float[] yCoords = new float[2];
    
    /**
     * Row i tells vertex i of the four-vertex triangle strip which edge entry it takes on each
     * axis. The order (0,0), (0,1), (1,0), (1,1) visits low x/low y, low x/high y, high x/low y
     * and then high x/high y, which draws the rectangle as two triangles.
     */
    private static final int[][] uvAxisMap = {
        { 0, 0 },
        { 0, 1 },
        { 1, 0 },
        { 1, 1 }
    };
    
    /**
     * Indexed by a flip case of 1 for flipX plus 2 for flipY; entry i names the corner whose
     * texture coordinates vertex i samples. Row 1 swaps left and right (0 with 2, 1 with 3), row 2
     * swaps top and bottom, and row 3 does both. Screen positions keep the plain order, so the
     * image is mirrored.
     */
    private static final int[][] cornerOrder = {
        { 0, 1, 2, 3 },
        { 2, 3, 0, 1 },
        { 1, 0, 3, 2 },
        { 3, 2, 1, 0 }
    };
    
    /**
     * Texel nudges per corner, added only in drawQuad's flipped path and indexed like the rows of
     * uvAxisMap: corner 0 gets +0.3 on both axes, corner 3 gets -0.3 on both.
     */
    private static final float[][] cornerOffsets = {
        {  0.3F,  0.3F },
        {  0.3F, -0.3F },
        { -0.3F,  0.3F },
        { -0.3F, -0.3F }
    };
    
    /**
     * Receives the GL colour read at the start of drawQuad's single-quad path, and is written back
     * at its end, so the effect passes leave the colour as the caller set it.
     */
    private static float[]   tintColor = new float[4];
    /**
     * Scratch matrices and translation vector for drawTexturedQuad, reset to identity on each
     * call.
     */
    private static Matrix    transformMatrix = new Matrix();
    private static Matrix    scaleMatrix     = new Matrix();
    private static Vector4   screenTransform = new Vector4();
    
    /**
     * Chooses the drawing rules: 0 makes drawQuad and fillCell switch the texture level through
     * setFormat and skip source clipping; any other value clips the source rectangle to the
     * texture. Type 1 also makes setMode leave the palettes alone. The copy constructor sets 3.
     */
    private int              type;
    /**
     * Signed tint per channel, kept within -255..255 by setTint, addTint and lerpTint. In
     * drawQuad, positive channels are added on top of the sprite and negative ones darken it.
     */
    private int              tintRed;
    private int              tintGreen;
    private int              tintBlue;
    /**
     * Draw opacity from 0 to 255; at 255 drawQuad leaves the current colour untouched.
     */
    private int              alpha;
    /**
     * Number of texture levels, taken from super.getPriority() at construction or set by
     * setLevelCount. setFormat caps requests at frameCount - 1, and colorFrames has room for 48
     * levels.
     */
    private int              frameCount;
    /**
     * Snapshot taken by saveState; addTint offsets from it and lerpTint fades away from it.
     */
    private int              savedTintRed;
    private int              savedTintGreen;
    private int              savedTintBlue;
    /**
     * Horizontal swing in pixels of each wave strip, multiplied by the sine of that strip's angle.
     */
    private int              waveWidth;
    /**
     * Height in rows of each wave strip. It must be positive, or drawQuad's strip loop never
     * advances.
     */
    private int              waveStep;
    /**
     * Last mode and capped level given to setMode; a repeated mode 2 or 3 call with the same level
     * skips the palette rewrite.
     */
    private int              mode;
    private int              modeLevel;
    /**
     * Level last selected by drawQuad or fillCell for a type 0 sprite; -1, set by invalidateFrame,
     * forces the next such draw to select a level again.
     */
    private int              frameIndex;
    /**
     * Packed colour from setOverlay, with alpha in bits 24-31, then red, green and blue. Any
     * nonzero alpha turns on drawQuad's overlay pass.
     */
    private int              overlayColor;
    /**
     * Angle of the first wave strip on the next draw; each wave draw adds waveSpeed, so the ripple
     * moves over time. waveOffset is the running angle per strip within one draw, and waveValue is
     * its sine.
     */
    private float            wavePhase;
    private float            waveOffset;
    private float            waveValue;
    /**
     * Adjusted texture size from the base class; texel positions are divided by it to get 0..1
     * texture coordinates.
     */
    private float            textureWidth;
    private float            textureHeight;
    /**
     * Angle added per strip, and once per draw, while the wave is on.
     */
    private float            waveSpeed;
    /**
     * Fade amount from 0 to 1, used by drawQuad's white and grey passes; savedFade is its
     * snapshot.
     */
    private float            fade;
    private float            savedFade;
    /**
     * frameDirty means the texture must be bound before the next draw. dirty means the current
     * level's palette was edited, so the next lerpTint or clearTint rebuilds it once and clears
     * the flag.
     */
    private boolean          waveEnabled;
    private boolean          frameDirty;
    private boolean          dirty;
    
    /**
     * One palette copy per level, up to 48 levels, read from each level's buffer at construction
     * or in setLevel; the effect methods use these as the source colours. savedColors holds the
     * 256-entry snapshot taken by saveState.
     */
    private PaletteColor[][] colorFrames;
    private PaletteColor[]   savedColors;
    
    /**
     * Builds a sprite from another sprite's texture data and tags it type 3. initState must run
     * first, because it allocates the colorFrames and savedColors arrays that the loops below
     * fill. A frameCount above 48 would run past colorFrames.
     */
    public SpriteEffect(SpriteEffect source)
    {
        initState();
        
        type = 3;
        
        super.copyFrom(source);
        
        frameCount = super.getPriority();
        
        int width = super.getColorMapLength();
        
        // Each palette entry is four bytes wide, so the cursor moves 4 bytes after each
        // PaletteColor reads its entry. A new ByteCursor is built on each level's buffer for the
        // reading.
        for (int i = 0; i < frameCount; ++i)
        {
            colorFrames[i] = new PaletteColor[width];
            
            ByteCursor cursor = new ByteCursor(this.getLevel(i));
            
            for (int j = 0; j < width; ++j)
            {
                colorFrames[i][j] = new PaletteColor(cursor);
                cursor.advance(4);
            }
        }
        
        // These sizes are the divisors for every texture coordinate the draw methods compute.
        this.textureWidth  = super.getAdjustedWidth();
        this.textureHeight = super.getAdjustedHeight();
        
        // savedColors always gets 256 entries whatever the palette width, so saveState has objects
        // ready to fill.
        for (int i = 0; i < 256; ++i)
        {
            savedColors[i] = new PaletteColor();
        }
    }
    
    /**
     * Passes 5121 as the format when the caller gives none.
     */
    public SpriteEffect(ByteCursor buffer, int count, int type)
    {
        this(buffer, count, type, 5121);
    }
    
    /**
     * Loads the levels from the buffer through loadFromBuffer, then copies every level's palette
     * in the same way as the copy constructor.
     */
    public SpriteEffect(ByteCursor buffer, int count, int type, int format)
    {
        initState();
        
        this.type = type;
        
        super.loadFromBuffer(buffer, count, format);
        
        this.frameCount  = super.getPriority();
        
        int width = super.getColorMapLength();
        
        for (int i = 0; i < this.frameCount; ++i)
        {
            colorFrames[i] = new PaletteColor[width];
            
            ByteCursor cursor = new ByteCursor(this.getLevel(i));
            
            for (int j = 0; j < width; ++j)
            {
                colorFrames[i][j] = new PaletteColor(cursor);
                cursor.advance(4);
            }
        }
        
        this.textureWidth  = super.getAdjustedWidth();
        this.textureHeight = super.getAdjustedHeight();
        
        for (int i = 0; i < 256; ++i)
        {
            savedColors[i] = new PaletteColor();
        }
    }
    
    /**
     * Allocates the palette arrays and returns every effect field to neutral: no tint, fade,
     * overlay or wave, and alpha 255. invalidateFrame makes the first draw select a level and bind
     * the texture.
     */
    private
    void initState()
    {
        colorFrames = new PaletteColor[48][];
        savedColors = new PaletteColor[256];
        
        invalidateFrame();
        
        // setLevel only allocates an array for a level whose entry is null, so every entry starts
        // out null.
        for (int i = 0; i < colorFrames.length; ++i)
        {
            colorFrames[i] = null;
        }
        
        mode       = 0;
        modeLevel  = 0;
        textureWidth   = 0;
        textureHeight  = 0;
        waveEnabled    = false;
        waveWidth      = 0;
        waveStep       = 0;
        waveSpeed      = 0.0F;
        waveOffset     = 0.0F;
        waveValue      = 0.0F;
        wavePhase      = 0.0F;
        overlayColor   = 0;
        fade           = 0.0F;
        savedFade      = 0.0F;
        tintRed        = 0;
        tintGreen      = 0;
        tintBlue       = 0;
        savedTintRed   = 0;
        savedTintGreen = 0;
        savedTintBlue  = 0;
        alpha          = 255;
        dirty          = false;
    }
    
    /**
     * Draws srcWidth by srcHeight texels from (srcX, srcY) at (destX, destY), one texel per screen
     * pixel. With the wave on, it draws a series of horizontal strips, each shifted by a sine.
     * Otherwise it draws one quad, with optional flips and the fade, overlay, tint and alpha
     * passes. Vertices use a 12-byte stride: float u at 0, float v at 4, short x at 8, short y at
     * 10.
     */
    private
    void drawQuad(float destX, float destY, float srcX, float srcY, float srcWidth, float srcHeight, int level, boolean flipX, boolean flipY)
    {
        NativeCursor vb;
        NativeCursor ib = null;
        
        // Type 0 sprites select the requested level and mark the texture for rebinding. Other
        // types clip the source instead: srcX 200 with srcWidth 64 on a 240-wide texture draws
        // only 40 columns, and a source origin at or past the right or bottom edge draws nothing.
        if (type == 0)
        {
            if (this.frameIndex != level)
            {
                super.setFormat(level);
                this.frameIndex = level;
                frameDirty = true;
            }
        }
        else
        {
            if (srcX >= super.getWidth())
            {
                return;
            }
            
            if (srcY >= super.getHeight())
            {
                return;
            }
            
            if (srcX + srcWidth > this.getWidth())
            {
                srcWidth = this.getWidth() - srcX;
            }
            
            if (srcY + srcHeight > this.getHeight())
            {
                srcHeight = this.getHeight() - srcY;
            }
        }
        
        // Binds only when a level change or invalidateFrame marked the texture stale, so an
        // ordinary draw does not rebind.
        if (frameDirty)
        {
            bindHandle();
            frameDirty = false;
        }
        
        if (waveEnabled)
        {
            vb = GlState.allocBuffer((int) (12.0F * (srcWidth / srcWidth + 1.0F) * (srcHeight / 2.0F + 1.0F) * 4.0F));
            
            int offset = 0;
            
            // Every draw starts its strips at wavePhase; waveOffset then grows by waveSpeed for
            // each strip.
            waveOffset = wavePhase;
            
            NativeCursor vbCopy = new NativeCursor();
            
            // For srcHeight 20 and waveStep 8, strips start at y 0, 8 and 16. The last one would
            // pass the bottom, so its lower edge is clamped to destY + 20 and its v to 20.
            for (int y = 0; y < srcHeight; y += waveStep)
            {
                // The shift is sin(waveOffset) * waveWidth and moves all four vertices of the
                // strip sideways together; a waveWidth of 4 with a sine of 0.5 shifts the strip 2
                // pixels.
                waveValue = MatrixMath.sin(waveOffset);
                
                //write in triangle-strip order
                vb.putShort((offset + 0) * 12 + 8,  (short) (int) (waveValue * waveWidth + destX));
                vb.putShort((offset + 0) * 12 + 10, (short) (int) (destY + y));
                // Texture coordinates are first stored as pixel offsets inside the source
                // rectangle. With flipX, the left edge samples srcWidth and the right edge samples
                // 0.
                vb.putFloat((offset + 0) * 12 + 0,  (flipX) ? srcWidth : 0.0F);
                vb.putFloat((offset + 0) * 12 + 4,  y);
                
                int maxY;
                int u;
                
                if (y + waveStep > srcHeight) 
                {
                    maxY = (int) (destY + srcHeight);
                    u = (int) srcHeight;
                }
                else 
                {
                    maxY = (int) (destY + y + waveStep);
                    u = (int) (y + waveStep);
                }
                
                vb.putShort((offset + 1) * 12 + 8,  (short) (int) (waveValue * waveWidth + destX));
                vb.putShort((offset + 1) * 12 + 10, (short) maxY);
                vb.putFloat((offset + 1) * 12 + 0,  (flipX) ? srcWidth : 0.0F);
                vb.putFloat((offset + 1) * 12 + 4,  u);
                
                vb.putShort((offset + 2) * 12 + 8,  (short) (int) (destX + srcWidth + waveValue * waveWidth));
                vb.putShort((offset + 2) * 12 + 10, (short) (int) (destY + y));
                vb.putFloat((offset + 2) * 12 + 0,  (flipX) ? 0.0F : srcWidth);
                vb.putFloat((offset + 2) * 12 + 4,  y);
                
                vb.putShort((offset + 3) * 12 + 8,  (short) (int) (destX + srcWidth + waveValue * waveWidth));
                vb.putShort((offset + 3) * 12 + 10, (short) maxY);
                vb.putFloat((offset + 3) * 12 + 0,  (flipX) ? 0.0F : srcWidth);
                vb.putFloat((offset + 3) * 12 + 4,  u);
                
                // Turns those offsets into 0..1 coordinates by adding the source origin and
                // dividing by the texture size: srcX 32 plus an offset of 16 on a 128-wide texture
                // gives 0.375.
                for (int i = 0; i < 4; ++i)
                {
                    vb.putFloat((offset + i) * 12 + 0, (srcX + vb.getFloat((offset + i) * 12 + 0)) / this.textureWidth);
                    vb.putFloat((offset + i) * 12 + 4, (srcY + vb.getFloat((offset + i) * 12 + 4)) / this.textureHeight);
                }
                
                // vbCopy starts offset vertices into the shared buffer, so drawBuffer reads only
                // this strip's four vertices.
                vbCopy.copyFrom(vb);
                vbCopy.skip(offset * 12);
                
                GlState.drawBuffer(5, 10486019, 4, vbCopy);
                
                waveOffset += waveSpeed;
                offset += waveStep;
            }
            
            // Advancing the phase once per draw makes the ripple move from frame to frame.
            wavePhase += waveSpeed;
        }
        else
        {
            vb = GlState.allocBuffer(48);
            
            // The u and v pairs span the source rectangle. cornerOrder picks which corner's texel
            // each screen vertex samples, and cornerOffsets nudges that texel by 0.3. With only
            // flipX, cornerCase is 1, so screen vertex 0 (left, top) samples corner 2, the
            // source's right top, which mirrors the image left to right.
            if (flipX || flipY)
            {
                uCoords[0] = 0.3F + srcX;
                uCoords[1] = uCoords[0] + srcWidth - 0.3F;
                vCoords[0] = 0.3F + srcY;
                vCoords[1] = vCoords[0] + srcHeight - 0.3F;
                
                xCoords[0] = destX;
                xCoords[1] = srcWidth + xCoords[0];
                yCoords[0] = destY;
                yCoords[1] = srcHeight + yCoords[0];
                
                int cornerCase = 0;
                
                if (flipX)
                {
                    ++cornerCase;   //1
                }
                
                if (flipY)
                {
                    cornerCase += 2;
                }
                
                int[] corners = cornerOrder[cornerCase];
                
                int x;
                
                for (int i = 0; i < 4; ++i)
                {
                    x = i * 12;  //(Float.SIZE / Byte.SIZE) * 3
                    
                    float[] corner = cornerOffsets[corners[i]];
                    
                    vb.putFloat(x + 0, (uCoords[uvAxisMap[corners[i]][0]] + corner[0]) / this.textureWidth);
                    vb.putFloat(x + 4, (vCoords[uvAxisMap[corners[i]][1]] + corner[1]) / this.textureHeight);
                    vb.putShort(x + 8,  (short) (int) xCoords[uvAxisMap[i][0]]);
                    vb.putShort(x + 10, (short) (int) yCoords[uvAxisMap[i][1]]);
                }
            }
            else
            {
                // Texture edges sit 0.3 texel inside the source rectangle on every side, while
                // screen positions use the exact rectangle. The loop below divides the texel
                // values by the texture size.
                vb.putFloat(0,  0.3F + srcX);
                vb.putFloat(4,  0.3F + srcY);
                vb.putFloat(12, 0.3F + srcX);
                vb.putFloat(16, srcY + srcHeight - 0.3F);
                vb.putFloat(24, srcX + srcWidth - 0.3F);
                vb.putFloat(28, 0.3F + srcY);
                vb.putFloat(36, srcX + srcWidth - 0.3F);
                vb.putFloat(40, srcY + srcHeight - 0.3F);
                vb.putShort(8,  (short) (int) destX);
                vb.putShort(10, (short) (int) destY);
                vb.putShort(20, (short) (int) destX);
                vb.putShort(22, (short) (int) (destY + srcHeight));
                vb.putShort(32, (short) (int) (destX + srcWidth));
                vb.putShort(34, (short) (int) destY);
                vb.putShort(44, (short) (int) (srcWidth + destX));
                vb.putShort(46, (short) (int) (srcHeight + destY));
                
                for (int i = 0; i < 4; ++i)
                {
                    vb.putFloat(i * 12, vb.getFloat(i * 12) / this.textureWidth); //(Float.SIZE / Byte.SIZE) * 3
                    vb.putFloat(4 + i * 12, vb.getFloat(4 + i * 12) / this.textureHeight);
                }
            }
            
            // Reads the current colour so it can be put back at the end of this path.
            GlState.readFloatState(tintColor);
            
            boolean renderStencil = false;
            
            // The extra passes need a mask. Drawing the sprite once with colour writes off, depth
            // test ALWAYS and alpha test greater than 0 writes depth only where texels are not
            // fully transparent. After the switch to EQUAL, the flat-colour passes touch only
            // those pixels instead of the whole rectangle.
            if (fade != 0.0F || tintRed != 0 || tintGreen != 0 || tintBlue != 0 || (overlayColor & 0xFF000000) != 0)
            {
                renderStencil = true;
                
                // Write the sprite's visible pixels into the depth buffer as a mask
                GlState.enable(2929);            // GL_DEPTH_TEST
                GlState.setDepthMask(true);
                GlState.setClearDepth();
                GlState.clear(256);              // GL_DEPTH_BUFFER_BIT
                GlState.setDepthFunc(519);       // GL_ALWAYS
                GlState.enable(3008);            // GL_ALPHA_TEST
                GlState.disable(3042);           // GL_BLEND
                GlState.setAlphaFunc(516, 0);    // GL_GREATER
                GlState.enable(2929);
                GlState.setColorMask(false, false, false);
                GlState.drawBuffer(5, 10486019, 4, vb);
                GlState.setDepthFunc(514);       // GL_EQUAL
                GlState.setColorMask(true, true, true);
                GlState.enable(3042);
                
                // Position-only copy of the quad for the untextured color passes
                ib = GlState.allocBuffer(16);

                // Copies the short x and y at bytes 8 and 10 of each 12-byte vertex into a 4-byte
                // stride.
                for (int i = 0; i < 4; ++i)
                {
                    ib.putShort(i * 4,     vb.getShort(i * 12 + 8));
                    ib.putShort(i * 4 + 2, vb.getShort(i * 12 + 10));
                }
            }
            
            // The fade first fills the masked pixels with flat white. The textured quad drawn next
            // is then added on top with a grey whose level is fade * 255 in all four bytes.
            if (this.fade != 0.0F)
            {
                GlState.disable(3553);           // GL_TEXTURE_2D
                
                int val = (int) (this.fade * 255.0F);
                // For fade 0.5, val is 127, then 0x7F7F here, then 0x7F7F7F7F after the second
                // shift below. val is not used between the two steps.
                val |= val << 8;
                
                GlState.setColor(0xFFFFFFFF);
                GlState.setBlendFunc(770, 771);  // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
                GlState.drawBuffer(5, 10486016, 4, ib);
                GlState.enable(3553);
                
                val |= (val << 16);
                
                GlState.setColor(val);
                GlState.setBlendFunc(770, 1);    // GL_SRC_ALPHA, GL_ONE
            }
            else
            {
                // At the default 255 the colour is left as it is. Otherwise alpha a draws with
                // a / 255, e.g. 200 gives about 0.78. This is skipped while a fade is
                // active.
                if (this.alpha != 255)
                {
                    GlState.setColor(tintColor[0], tintColor[1], tintColor[2], alpha / 255.0F);
                }
            }
            
            // Draw the textured quad. 
            GlState.drawBuffer(5, 10486019, 4, vb);
            
            // Draws a flat quad in overlayColor with ordinary alpha blending, so the top byte of
            // overlayColor sets how strongly the colour covers the sprite.
            if ((overlayColor & 0xFF000000) != 0)
            {
                GlState.disable(3553);
                GlState.setBlendFunc(770, 771);
                GlState.setColor(overlayColor);
                GlState.drawBuffer(5, 10486016, 4, ib);
            }
            
            // The positive channels go into an additive pass whose colour has red in the low byte,
            // then green, then blue, with full alpha. A tint of (64, 0, 32) gives 0xFF200040.
            if ((tintRed != 0) || (tintGreen != 0) || (tintBlue != 0))
            {
                GlState.disable(3553);
                
                int color = 0xFF000000;
                
                if (tintRed > 0 || tintGreen > 0 || tintBlue > 0)
                {
                    GlState.setBlendFunc(770, 1);
                    
                    if (tintRed > 0)
                    {
                        color |= tintRed & 0xFF;
                    }
                    
                    if (tintGreen > 0)
                    {
                        color |= (tintGreen & 0xFF) << 8;
                    }
                    
                    if (tintBlue > 0)
                    {
                        color |= (tintBlue & 0xFF) << 16;
                    }
                    
                    GlState.setColor(color);
                    GlState.drawBuffer(5, 10486016, 4, ib);
                }
                
                // Blend ZERO/ONE_MINUS_SRC_COLOR multiplies the framebuffer by one minus this
                // pass's colour. Each negative channel becomes (255 - t) & 0xFF; for example, -100
                // gives 355 & 0xFF = 99. Channels that are not negative stay 0 and are left
                // unchanged. With mixed signs, both passes run.
                if (tintRed < 0 || tintGreen < 0 || tintBlue < 0)
                {
                    color = 0xFF000000;
                    GlState.setBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_COLOR);
                    
                    if (tintBlue < 0)
                    {
                        color |= ((255 - tintBlue) & 0xFF) << 16;
                    }
                    
                    if (tintGreen < 0)
                    {
                        color |= ((255 - tintGreen) & 0xFF) << 8;
                    }
                    
                    if (tintRed < 0)
                    {
                        color |= (255 - tintRed) & 0xFF;
                    }
                    
                    GlState.setColor(color);
                    GlState.drawBuffer(5, 10486016, 4, ib);
                }
            }
            
            // Undoes the mask state, but only if this draw set it up.
            if (renderStencil)
            {
                // Restore the default blend function and color
                GlState.setBlendFunc(770, 771);
                GlState.setColor(0xFFFFFFFF);
                
                // Release the depth mask
                GlState.setDepthMask(false);
                GlState.setDepthFunc(518);       // GL_GEQUAL
                GlState.disable(2929);
                
                // Re-enable texturing
                GlState.enable(3553);
            }
            
            // The second half of the fade runs after the mask is released. It draws the textured
            // quad again with ordinary alpha blending and a grey of (1 - fade) * 255 in every
            // byte; a fade of 0.25 gives 191, so the colour is 0xBFBFBFBF.
            if (this.fade != 0.0F)
            {
                GlState.enable(3042);
                
                int val = (int) ((1.0F - this.fade) * 255);
                
                val |= val << 8;
                val |= val << 16;
                
                GlState.setColor(val);
                GlState.setBlendFunc(770, 771);
                
                GlState.drawBuffer(5, 10486019, 4, vb);
            }
            
            // Restores the colour captured at the start of the path.
            GlState.setColor(tintColor[0],tintColor[1], tintColor[2], tintColor[3]);
        }
    }
    
    public final
    int getType()
    {
        return this.type;
    }
    
    /**
     * Turns the current level's palette toward grey by alpha, clamped to 0..1. Each channel
     * becomes alpha/3 times the entry's r + g + b, plus (1 - alpha) times the channel. The values
     * come from colorFrames, so repeated calls do not compound. Pure red at alpha 0.5 gives a grey
     * part of 42.5, so red becomes 170 and green and blue 42. Alpha bytes are left alone.
     */
    public final
    void blendFrames(float alpha)
    {
        // Blend the current frame's palette towards grey
        int level = this.getFormat();
        // A negative current level is treated as level 0; the other palette methods do the same.
        if (level < 0)
        {
            level = 0;
        }
        
        ByteCursor buffer = this.getLevel(level);
        PaletteColor[] frames = colorFrames[level];
        
        if (alpha > 1.0F)
        {
            alpha = 1.0F;
        }
        
        if (alpha < 0.0F)
        {
            alpha = 0.0F;
        }
        
        float inverse = 1.0F - alpha;
        float fraction = alpha / 3.0F;
        
        int count = super.getColorMapLength();
        
        for (int i = 0; i < count; ++i)
        {
            float value = fraction * (frames[i].red + frames[i].green + frames[i].blue);
            
            buffer.setValue(i * 4 + 0, IoUtils.clamp((short) (int) (value + inverse * frames[i].red), 255));
            buffer.setValue(i * 4 + 1, IoUtils.clamp((short) (int) (value + inverse * frames[i].green), 255));
            buffer.setValue(i * 4 + 2, IoUtils.clamp((short) (int) (value + inverse * frames[i].blue), 255));
        }
        
        // Re-uploading through ResourceCache returns the handle to draw with. Setting dirty makes
        // the next lerpTint or clearTint rebuild the palette.
        handle = ResourceCache.peekInstance().update(this);
        dirty = true;
    }
    
    /**
     * Draws from level 0 at one texel per pixel, unflipped, with the wave and all effect passes
     * that drawQuad applies.
     */
    public final
    void drawRect(float destX, float destY, float srcX, float srcY, float width, float height)
    {
        drawQuad(destX, destY, srcX, srcY, width, height, 0, false, false);
    }
    
    /**
     * Stretches the source rectangle to sizeX by sizeY on screen. Unlike drawQuad it uses no 0.3
     * inset, clips against textureWidth and textureHeight, and applies no wave, effects or level
     * switch. A 16-wide source drawn at sizeX 32 doubles it horizontally.
     */
    public final
    void drawTexturedRect(float posX, float posY, float sizeX, float sizeY, float sourceX, float sourceY, float sourceWidth, float sourceHeight)
    {
        if (sourceX > this.textureWidth)
        {
            return;
        }
        
        if (sourceY > this.textureHeight)
        {
            return;
        }
        
        if (sourceX + sourceWidth > this.textureWidth)
        {
            sourceWidth = this.textureWidth - sourceX;
        }
        
        if (sourceY + sourceHeight > this.textureHeight)
        {
            sourceHeight = this.textureHeight - sourceY;
        }
        
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
        
        NativeCursor vb = GlState.allocBuffer(48);
        
        vb.putFloat(0,  sourceX / this.textureWidth);
        vb.putFloat(4,  sourceY / this.textureHeight);
        vb.putShort(8,  (short) (int) posX);
        vb.putShort(10, (short) (int) posY);
        
        vb.putFloat(12, sourceX / this.textureWidth);
        vb.putFloat(16, (sourceY + sourceHeight) / this.textureHeight);
        vb.putShort(20, (short) (int) posX);
        vb.putShort(22, (short) (int) (posY + sizeY));
        
        vb.putFloat(24, (sourceX + sourceWidth) / this.textureWidth);
        vb.putFloat(28, sourceY / this.textureHeight);
        vb.putShort(32, (short) (int) (posX + sizeX));
        vb.putShort(34, (short) (int) posY);
        
        vb.putFloat(36, (sourceWidth + sourceX) / this.textureWidth);
        vb.putFloat(40, (sourceHeight + sourceY) / this.textureHeight);
        vb.putShort(44, (short) (int) (posX + sizeX));
        vb.putShort(46, (short) (int) (posY + sizeY));
        
        GlState.drawBuffer(5, 10486019, 4, vb);
    }
    
    /**
     * Always takes the source from texel (0, 0), at one texel per pixel.
     */
    public final
    void drawRectFlipped(float destX, float destY, float width, float height, boolean flipX, boolean flipY)
    {
        drawQuad(destX, destY, 0.0F, 0.0F, width, height, 0, flipX, flipY);
    }
    
    /**
     * Modes 2 and 3 rewrite the palette of every level from colorFrames, toward white or toward
     * black by level/16, with level capped at 16. Any other mode, when it follows mode 2 or 3,
     * re-reads colorFrames from the level buffers, re-uploads, and zeroes the fade and tint. The
     * mode and level are recorded on every call.
     */
    public final
    void setMode(int newMode, int level)
    {
        boolean changed = false;
        int width;
        PaletteColor color;
        
        if (level > 16)
        {
            level = 16;
        }
        
        switch (newMode)
        {
            case 2: // Change level colors towards white
                
                if ((this.mode == 2) && (this.modeLevel == level))
                {
                    break;
                }
                
                // Type 1 sprites keep their palettes but are still marked as changed.
                if (type != 1)
                {
                    for (int i = 0; i < frameCount; ++i)
                    {
                        ByteCursor buffer = this.getLevel(i);
                        
                        for (int j = 0, count = super.getColorMapLength(); j < count; ++j)
                        {
                            color = new PaletteColor(colorFrames[i][j]);
                            
                            // For red 100 at level 8: 100 + (155 * 8) / 16 = 100 + 77 = 177,
                            // because integer division drops the half. Level 16 always reaches
                            // 255.
                            int newColor = color.red + (((255 - color.red) * level) / 16);
                            
                            color.red  = newColor;
                            
                            if (color.red >= 255)
                            {
                                color.red = 255;
                            }
                            
                            newColor = (color.green + (((255 - color.green) * level) / 16));
                            
                            color.green  = newColor;
                            
                            if (color.green >= 255)
                            {
                                color.green = 255;
                            }
                            
                            newColor = color.blue + (((255 - color.blue) * level) / 16);
                            
                            color.blue  = newColor;
                            
                            if (color.blue >= 255)
                            {
                                color.blue = 255;
                            }
                            
                            buffer.setValue(j * 4 + 0, color.red);
                            buffer.setValue(j * 4 + 1, color.green);
                            buffer.setValue(j * 4 + 2, color.blue);
                            buffer.setValue(j * 4 + 3, color.alpha);
                        }
                    }
                }
                
                changed = true;
                break;
            
            case 3: // Change level colors towards black
                if ((this.mode == 3) && (this.modeLevel == level))
                {
                    break;
                }
                
                if (type != 1)
                {
                    for (int i = 0; i < frameCount; ++i)
                    {
                        ByteCursor buffer = this.getLevel(i);
                        
                        for (int j = 0, count = super.getColorMapLength(); j < count; ++j)
                        {
                            color = new PaletteColor(colorFrames[i][j]);
                            
                            // For red 100 at level 8: 100 - 800 / 16 = 50. Level 16 gives 0.
                            int newColor = color.red - (color.red * level) / 16;
                            
                            if (newColor < 0)
                            {
                                newColor = 0;
                            }
                            
                            color.red = newColor;
                            newColor = color.green - (color.green * level) / 16;
                            if (newColor < 0)
                            {
                                newColor = 0;
                            }
                            
                            color.green = newColor;
                            newColor = color.blue - (color.blue * level) / 16;
                            if (newColor < 0)
                            {
                                newColor = 0;
                            }
                            
                            color.blue = newColor;
                            buffer.setValue(j * 4 + 0, color.red);
                            buffer.setValue(j * 4 + 1, color.green);
                            buffer.setValue(j * 4 + 2, color.blue);
                            buffer.setValue(j * 4 + 3, color.alpha);
                        }
                    }
                }
                
                changed = true;
                break;
            
            default:
                
                if (this.mode == 2 || this.mode == 3)
                {
                    width = super.getColorMapLength();
                    
                    for (int i = 0; i < frameCount; ++i)
                    {
                        ByteCursor buffer = new ByteCursor(this.getLevel(i));
                        
                        for (int j = 0; j < width; ++j)
                        {
                            colorFrames[i][j] = new PaletteColor(buffer);
                            buffer.advance(4);
                        }
                    }
                    
                    handle = ResourceCache.peekInstance().update(this);
                    this.fade = 0.0F;
                    tintRed   = 0;
                    tintGreen = 0;
                    tintBlue  = 0;
                    dirty = false;
                    
                    changed = true;
                }
                break;
        }
        
        if (changed)
        {
            dirty = true;
        }
        
        mode = newMode;
        modeLevel = level;
    }
    
    /**
     * Turns the wave on: width is the swing in pixels, heightStep is the rows per strip and must
     * be positive, and phaseStep is the angle added per strip and per draw. wavePhase is not reset
     * here, so the wave picks up where it was unless disableWave ran.
     */
    public final
    void setWave(int width, int heightStep, float phaseStep)
    {
        this.waveEnabled = true;
        this.waveWidth   = width;
        this.waveStep    = heightStep;
        this.waveSpeed   = phaseStep;
    }
    
    /**
     * Cells are 32 by 32 in rows of 16: index 37 is column 5 (x 160) and row 2 (y 64). The cell is
     * rotated horizontally by 2 * distToShift pixels; with distToShift 4, columns 0-23 are drawn
     * at posX + 8 and columns 24-31 wrap round to posX. With methodCase 2, the top 16 rows are
     * drawn unshifted and only the lower half rotates.
     */
    public final
    void drawSpriteCell(int posX, int posY, int index, int distToShift, int methodCase)
    {
        int offset = distToShift * 2;
        float loopX = (float) posX;
        float loopY = (float) posY;
        float sourceX = (float) ((index & 15) << 5);
        float sourceY = (float) ((index >> 4) << 5);
        
        float sizeY = 32.0F;
        
        if (methodCase == 2)
        {
            this.drawQuad(loopX, loopY, sourceX, sourceY, 32.0F, 16.0F, 0, false, false);
            sourceY += 16.0F;
            
            sizeY -= 16.0F;
            loopY += 16.0F;
        }
        
        this.drawQuad(loopX + (float) offset, loopY, sourceX, sourceY, 32.0F - (float) offset, sizeY, 0, false, false);
        
        // With no shift, the first draw already covers the whole cell and this wrap draw is
        // skipped.
        if ((float) offset > 0)
        {
            this.drawQuad(loopX, loopY, sourceX + (32.0F - (float) offset), sourceY, (float) offset, sizeY, 0, false, false);
        }
    }
    
    /**
     * Draws a source rectangle as a quad in a centred 3D space. The model matrix tilts about X by
     * the render stage's getOffsetX, scales the x and y axes by the stage's getColor vector, and
     * then moves to the position. Vertices are 20 bytes each: float u, v, x, y and z. viewMode 1
     * and 2 change the matrix as described below.
     */
    public final
    void drawTexturedQuad(int posX, int posY, int offsetX, int offsetY, int sourceX, int sourceY, int width, int height, int viewMode)
    {
        transformMatrix.setIdentity();
        scaleMatrix.setIdentity();
        
        GlStateSetup.enableFog();
        
        MatrixMath.identity(transformMatrix);
        MatrixMath.rotateX(transformMatrix, transformMatrix, GameContext.getInstance().getRenderStage().getOffsetX());
        
        Vector3 scale = GameContext.getInstance().getRenderStage().getColor();
        
        transformMatrix.xAxis.xValue *= scale.xComponent;
        transformMatrix.xAxis.yValue *= scale.xComponent;
        transformMatrix.xAxis.zValue *= scale.xComponent;
        transformMatrix.yAxis.xValue *= scale.yComponent;
        transformMatrix.yAxis.yValue *= scale.yComponent;
        transformMatrix.yAxis.zValue *= scale.yComponent;
        
        // Converts a screen position into centred coordinates with y pointing up: (posX - 240) *
        // 1.02 and 160 - posY. (240, 160) maps to the origin and (0, 0) maps to (-244.8, 160).
        screenTransform.set((posX - 240) * 1.02F, 320 - posY - 160, 0.0F, 1.0F);
        
        MatrixMath.identity(scaleMatrix);
        
        // viewMode 1 squashes the y axis by 1 - 0.3 * getOffsetY() and tilts back by a third of
        // the stage angle before the translation; an offsetY of 1 leaves 0.7 of the height.
        if (viewMode == 1)
        {
            float factor = 1.0F - 0.3F * GameContext.getInstance().getRenderStage().getOffsetY();
            scaleMatrix.yAxis.xValue *= factor;
            scaleMatrix.yAxis.yValue *= factor;
            scaleMatrix.yAxis.zValue *= factor;
            MatrixMath.rotateX(scaleMatrix, scaleMatrix, -1.0F * GameContext.getInstance().getRenderStage().getOffsetX() / 3.0F);
        }
        
        MatrixMath.translate(scaleMatrix, scaleMatrix, screenTransform);
        MatrixMath.multiplyMatrix(transformMatrix, transformMatrix, scaleMatrix);
        
        // viewMode 2 overwrites the x, y and z axis rows with a plain scale, which drops the tilt.
        // The y scale also gains (0.349066 + offsetX) / 3.5, unless the float bits of getOffsetX()
        // equal the constant tested.
        if (viewMode == 2)
        {
            transformMatrix.xAxis.xValue = scale.xComponent;
            transformMatrix.xAxis.yValue = 0.0F;
            transformMatrix.xAxis.zValue = 0.0F;
            transformMatrix.yAxis.xValue = 0.0F;
            
            if (Float.floatToIntBits(GameContext.getInstance().getRenderStage().getOffsetX()) == -1095583549)
            {
                transformMatrix.yAxis.yValue = scale.yComponent;
            }
            else
            {
                transformMatrix.yAxis.yValue = scale.yComponent + ((0.349066F + GameContext.getInstance().getRenderStage().getOffsetX()) / 3.5F);
            }
            
            transformMatrix.yAxis.zValue = 0.0F;
            transformMatrix.zAxis.xValue = 0.0F;
            transformMatrix.zAxis.yValue = 0.0F;
            transformMatrix.zAxis.zValue = 1.0F;
        }
        
        GlState.setMatrix(2, transformMatrix);
        
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
        
        NativeCursor vb = GlState.allocBuffer(80);
        
        // Texture edges are inset by 0.3 texel. The y values run negative downward because the
        // space points up.
        uCoords[0] = (sourceX + 0.3F) / this.textureWidth;
        uCoords[1] = (sourceX + width - 0.3F) / this.textureWidth;
        vCoords[0] = (sourceY + 0.3F) / this.textureHeight;
        vCoords[1] = (sourceY + height - 0.3F) / this.textureHeight;
        
        xCoords[0] = offsetX;
        xCoords[1] = offsetX + width;
        yCoords[0] = -offsetY;
        yCoords[1] = -offsetY - height;
        
        for (int i = 0; i < 4; ++i)
        {
            vb.putFloat(i * 20 + 0, uCoords[uvAxisMap[i][0]]);
            vb.putFloat(i * 20 + 4, vCoords[uvAxisMap[i][1]]);
            vb.putFloat(i * 20 + 8, xCoords[uvAxisMap[i][0]]);
            vb.putFloat(i * 20 + 12, yCoords[uvAxisMap[i][1]]);
            vb.putFloat(i * 20 + 16, 0.0F);
        }
        
        GlState.drawBuffer(5, 387, 4, vb);
    }
    
    /**
     * Wraps x at 1024. posX 1000 with width 64 draws at 1000, then draws the source from sourceX +
     * 24 again at x 0 for the remaining 40 pixels. A negative posX keeps a negative remainder
     * under Java's %, so it does not wrap.
     */
    public final
    void drawTiledRect(int posX, int posY, int sourceX, int sourceY, int scaleWidth, int scaleHeight, boolean flipX, boolean flipY)
    {
        int loopX = posX % 1024;
        
        drawQuad(loopX, posY, sourceX, sourceY, scaleWidth, scaleHeight, 0, flipX, flipY);
        
        if (loopX + scaleWidth >= 1024)
        {
            // draw the part that wraps past x = 1024
            int offset = 1024 - loopX;
            
            if (scaleWidth - offset > 0)
            {
                this.drawQuad(0.0F, posY, sourceX + offset, sourceY, scaleWidth - offset, scaleHeight, 0, flipX, flipY);
            }
        }
    }
    
    /**
     * Cells are 16 by 16, and there are getWidth() / 16 of them per row; a texture narrower than
     * 16 makes the division throw. Screen positions are doubled. On a 256-wide texture, cell 20 is
     * row 1 (y 16) and column 4 (x 64).
     */
    public final
    void drawCell(int posX, int posY, int cellNumber, int level, boolean flipX, boolean flipY)
    {
        int spritesAcross = (super.getWidth() >> 4);
        float xPos = (posX << 1);
        float yPos = ((posY << 1) - 0.0F);
        
        // The cell is skipped when neither yPos against 319 nor yPos + 16 against 320 passes
        // MemoryUtils.inFloatRange.
        if (!MemoryUtils.inFloatRange(yPos, 319.0F))
        {
            if (!MemoryUtils.inFloatRange(16.0F + yPos, 320.0F))
            {
                return;
            }
        }
        
        int sourceY = (cellNumber / spritesAcross) << 4;
        
        // A cell whose row starts at or below the texture's bottom edge draws nothing.
        if (sourceY >= this.getHeight())
        {
            return;
        }
        
        this.drawQuad(xPos, yPos, (cellNumber % spritesAcross) << 4, sourceY, 16.0F, 16.0F, level, flipX, flipY);
    }
    
    /**
     * Fills the caller's buffer with a 32 by 32 cell in the centred, y-up space, using the 20-byte
     * stride, and draws nothing. destX 240 with destY 160 puts the corners at (0, 0) and (32,
     * -32). inset trims each texture edge, and cell / 16 picks the row.
     */
    public final
    void fillVertices(int destX, int destY, int cell, NativeCursor vb, float inset)
    {
        destX -= 240;
        destY = 320 - destY - 160;
        int x = (cell & 0xF) << 5;
        int y = (cell / 16) << 5;
        
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
        
        uCoords[0] = (x + inset) / this.textureWidth;
        uCoords[1] = (x + 32 - inset) / this.textureWidth;
        vCoords[0] = (y + inset) / this.textureHeight;
        vCoords[1] = (y + 32 - inset) / this.textureHeight;
        
        xCoords[0] = destX;
        xCoords[1] = destX + 32;
        yCoords[0] = destY;
        yCoords[1] = destY - 32;
        
        for (int i = 0; i < 4; ++i)
        {
            vb.putFloat(i * 20 + 0,  uCoords[uvAxisMap[i][0]]);
            vb.putFloat(i * 20 + 4,  vCoords[uvAxisMap[i][1]]);
            vb.putFloat(i * 20 + 8,  xCoords[uvAxisMap[i][0]]);
            vb.putFloat(i * 20 + 12, yCoords[uvAxisMap[i][1]]);
            vb.putFloat(i * 20 + 16, 0.0F);
        }
    }
    
    /**
     * Clamps each channel to -255..255 while it is still a long, so very large arguments are
     * clamped before the cast to int.
     */
    public final
    void setTint(long red, long green, long blue)
    {
        if (red > 255)
        {
            red = 255;
        }
        
        if (red < - 255)
        {
            red = -255;
        }
        
        if (green > 255)
        {
            green = 255;
        }
        
        if (green < -255)
        {
            green = -255;
        }
        
        if (blue > 255)
        {
            blue = 255;
        }
        
        if (blue < -255)
        {
            blue = -255;
        }
        
        this.tintRed   = (int) red;
        this.tintGreen = (int) green;
        this.tintBlue  = (int) blue;
    }
    
    /**
     * level is out of 32: the alpha byte is level / 32 * 255, so 16 gives 127 and 32 gives 255.
     * Above 32 the value passes 255 and & 0xFF keeps only the low byte, so 40 gives 318 and then
     * 62. Red goes into bits 16-23, green into 8-15 and blue into 0-7.
     */
    public final
    void setOverlay(PaletteColor color, int level)
    {
        int val = (int) ((level / 32.0F) * 255.0F);
        
        overlayColor  = ((val & 0xFF) << 24);
        overlayColor |= ((color.red & 0xFF) << 16);
        overlayColor |= ((color.green & 0xFF) <<  8);
        overlayColor |=  (color.blue & 0xFF);
    }
    
    /**
     * Also keeps a copy of the level's palette colors.
     */
    @Override
    public final
    void setLevel(ByteCursor buffer, int level)
    {
        super.setLevel(buffer, level);
        
        int count = super.getColorMapLength();
        
        // An existing array for the level is reused; a new one is created only where the entry is
        // still null.
        if (colorFrames[level] == null)
        {
            colorFrames[level] = new PaletteColor[count];
        }
        
        ByteCursor cursor = new ByteCursor(buffer);
        
        for (int i = 0; i < count; ++i)
        {
            colorFrames[level][i] = new PaletteColor(cursor);
            cursor.advance(4);
        }
    }
    
    /**
     * Rewrites the red, green and blue of every entry in the current level. Entry 2 gets 255 when
     * inverted and 0 otherwise; every other entry gets the opposite. Alpha bytes are untouched,
     * and the texture is re-uploaded.
     */
    public final
    void setInverted(boolean inverted)
    {
        ByteCursor buffer = getCurrentLevel();
        
        for (int i = 0, j = 0, count = super.getColorMapLength(); i < count; ++i, j += 4)
        {
            int val;
            
            if (i != 2)
            {
                val = inverted ? 0 : 255;
            }
            else
            {
                val = inverted ? 255 : 0;
            }
            
            buffer.setValue(j+0, val);
            buffer.setValue(j+1, val);
            buffer.setValue(j+2, val);
        }
        
        handle = ResourceCache.peekInstance().update(this);
        dirty = true;
    }
    
    /**
     * Writes a 32 by 32 cell at (x, y) in the 12-byte stride, with no inset, and draws nothing. It
     * returns false, leaving vb untouched, when the cell's origin lies outside the texture; cell
     * 17 maps to texel (32, 32).
     */
    public final
    boolean fillCellVertices(int x, int y, int cell, NativeCursor vb)
    {
        float sourceX = (float) ((cell & 0xF) << 5);
        float sourceY = (float) ((cell >> 4) << 5);
        
        if (sourceX >= super.getWidth())
        {
            return false;
        }
        
        if (sourceY >= super.getHeight())
        {
            return false;
        }
        
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
        
        vb.putFloat(0, sourceX / this.textureWidth);
        vb.putFloat(4, sourceY / this.textureHeight);
        vb.putFloat(12, sourceX / this.textureWidth);
        vb.putFloat(16, (sourceY + 32.0F - 0.0F) / this.textureHeight);
        vb.putFloat(24, (sourceX + 32.0F - 0.0F) / this.textureWidth);
        vb.putFloat(28, sourceY / this.textureHeight);
        vb.putFloat(36, (sourceX + 32.0F - 0.0F) / this.textureWidth);
        vb.putFloat(40, (sourceY + 32.0F - 0.0F) / this.textureHeight);
        vb.putShort(8, (short) x);
        vb.putShort(10, (short) y);
        vb.putShort(20, (short) x);
        vb.putShort(22, (short) (y + 32));
        vb.putShort(32, (short) (x + 32));
        vb.putShort(34, (short) y);
        vb.putShort(44, (short) (x + 32));
        vb.putShort(46, (short) (y + 32));
        
        return true;
    }
    
    /**
     * Builds the same vertices as drawQuad's single-quad path for a 32 by 32 cell, following the
     * same level and clipping rules, but without drawing or any effect pass. It returns false only
     * when a sprite of a type other than 0 has the cell outside the texture. The flipped path uses
     * cornerOrder but not cornerOffsets.
     */
    public final
    boolean fillCell(NativeCursor vb, float destX, float destY, int index, boolean flipX, boolean flipY)
    {
        float sourceWidth = 32.0f;
        float sourceHeight = 32.0f;
        
        float srcX = (float) ((index & 15) << 5);
        float srcY = (float) ((index >> 4) << 5);
        
        if (type == 0)
        {
            if (frameIndex != 0)
            {
                super.setFormat(0);
                frameIndex = 0;
                frameDirty = true;
            }
        }
        else
        {
            if (srcX >= super.getWidth())
            {
                return false;
            }
            
            if (srcY >= super.getHeight())
            {
                return false;
            }
            
            if (srcX + sourceWidth > this.getWidth())
            {
                sourceWidth = this.getWidth() - srcX;
            }
            
            if (srcY + sourceHeight > this.getHeight())
            {
                sourceHeight = this.getHeight() - srcY;
            }
        }
        
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
        
        if (flipX || flipY)
        {
            uCoords[0] = srcX + 0.3F;
            uCoords[1] = uCoords[0] + sourceWidth - 0.3F;
            vCoords[0] = srcY + 0.3F;
            vCoords[1] = vCoords[0] + sourceHeight - 0.3F;
            
            xCoords[0] = destX;
            xCoords[1] = sourceWidth + xCoords[0];
            yCoords[0] = destY;
            yCoords[1] = sourceHeight + yCoords[0];
            
            int orientation = 0;
            
            if (flipX)
            {
                ++orientation;
            }
            
            if (flipY)
            {
                orientation += 2;
            }
            
            for (int i = 0; i < 4; ++i)
            {
                // Vertex i sits at screen corner i but samples the corner that
                // cornerOrder[orientation][i] names.
                vb.putFloat(i * 12, uCoords[uvAxisMap[cornerOrder[orientation][i]][0]] / this.textureWidth);
                vb.putFloat(i * 12 + 4, vCoords[uvAxisMap[cornerOrder[orientation][i]][1]] / this.textureHeight);
                vb.putShort(i * 12 + 8, (short) (int) xCoords[uvAxisMap[i][0]]);
                vb.putShort(i * 12 + 10, (short) (int) yCoords[uvAxisMap[i][1]]);
            }
        }
        else
        {
            vb.putFloat(0,  (0.3F + srcX) / textureWidth);
            vb.putFloat(4,  (0.3F + srcY) / textureHeight);
            vb.putFloat(12, (0.3F + srcX) / textureWidth);
            vb.putFloat(16, (srcY + sourceHeight - 0.3F) / textureHeight);
            vb.putFloat(24, (srcX + sourceWidth - 0.3F) / textureWidth);
            vb.putFloat(28, (0.3F + srcY) / textureHeight);
            vb.putFloat(36, (srcX + sourceWidth - 0.3F) / textureWidth);
            vb.putFloat(40, (srcY + sourceHeight - 0.3F) / textureHeight);
            vb.putShort(8,  (short) (int) destX);
            vb.putShort(10, (short) (int) destY);
            vb.putShort(20, (short) (int) destX);
            vb.putShort(22, (short) (int) (destY + sourceHeight));
            vb.putShort(32, (short) (int) (destX + sourceWidth));
            vb.putShort(34, (short) (int) destY);
            vb.putShort(44, (short) (int) (destX + sourceWidth));
            vb.putShort(46, (short) (int) (destY + sourceHeight));
        }

        return true;
    }
    
    /**
     * Marks the palette as edited so that the next lerpTint or clearTint rebuilds it.
     */
    public final
    void refreshFrame()
    {
        dirty = true;
    }
    
    /**
     * Works like blendFrames, but the base colour comes from the saveState snapshot: channel = (1
     * - alpha) * saved + alpha / 3 * (sum of the original r, g and b). Saved red 200 with an
     * original of (90, 90, 90) at alpha 0.5 gives 100 + 45 = 145. Because this is a weighted mean,
     * inputs within 0..255 give a result within 0..255.
     */
    public final
    void blendToSavedFrame(float alpha)
    {
        int level = this.getFormat();
        
        if (level < 0)
        {
            level = 0;
        }
        
        ByteCursor      buffer = this.getLevel(level);
        PaletteColor[] frames = colorFrames[level];
        PaletteColor[] index  = savedColors;
        
        if (alpha > 1.0F)
        {
            alpha = 1.0F;
        }
        
        if (alpha < 0.0F)
        {
            alpha = 0.0F;
        }
        
        float inverse = 1.0F - alpha;
        float fraction = alpha / 3.0F;
        
        int count = super.getColorMapLength();
        
        for (int i = 0; i < count; ++i)
        {
            float value = fraction * (frames[i].red + frames[i].green + frames[i].blue);
            
            buffer.setValue(i * 4 + 0, (int) (inverse * index[i].red + value));
            buffer.setValue(i * 4 + 1, (int) (inverse * index[i].green + value));
            buffer.setValue(i * 4 + 2, (int) (inverse * index[i].blue + value));
        }
        
        handle = ResourceCache.peekInstance().update(this);
        dirty = true;
    }
    
    /**
     * With the wave on, it defers to drawQuad. Otherwise it covers the destination with 64 by 64
     * tiles clipped to the 480 by 320 screen, each sampling the next 64 by 64 texels, and sends
     * all tiles in one drawRepeated call. A tile that starts before the edge is drawn whole, so
     * the last column or row can reach past destX + width.
     */
    public final
    void drawTiledRegion(float destX, float destY, float srcX, float srcY, float width, float height)
    {
        if (waveEnabled)
        {
            drawQuad(destX, destY, srcX, srcY, width, height, 0, false, false);
        }
        else 
        {
            if (srcX > this.textureWidth)
            {
                return;
            }
            
            if (srcY > this.textureHeight)
            {
                return;
            }
            
            if (srcX + width > this.textureWidth)
            {
                width = this.textureWidth - srcX;
            }
            
            if (srcY + height > this.textureHeight)
            {
                height = this.textureHeight - srcY;
            }
            
            if (frameDirty)
            {
                super.bindHandle();
                frameDirty = false;
            }
            
            // The buffer holds (width / 64 + 1) by (height / 64 + 1) quads of four 12-byte
            // vertices. Width 130 and height 64 give 3 * 2 * 48 = 288 bytes.
            NativeCursor vb = GlState.allocBuffer(((int) width / 64 + 1) * 12 * (((int) height / 64 + 1) * 4));
            
            int offset = 0;
            int maxX = (int) (destX + width);
            
            if (maxX > 480)
            {
                maxX = 480;
            }
            
            int maxY = (int) (destY + height);
            
            if (maxY > 320)
            {
                maxY = 320;
            }
            
            int src_v = (int) srcY;
            
            // Rows and columns step by 64 from the destination origin; destX 0 with width 130 puts
            // tiles at x 0, 64 and 128.
            for (int off_v = (int) destY; off_v < maxY; off_v += 64)
            {
                int src_u = (int) srcX;
                
                for (int off_u = (int) destX; off_u < maxX; off_u += 64)
                {
                    vb.putShort((offset + 0) * 12 + 8,  off_u);
                    vb.putShort((offset + 0) * 12 + 10, off_v);
                    vb.putFloat((offset + 0) * 12 + 0,  src_u / textureWidth);
                    vb.putFloat((offset + 0) * 12 + 4,  src_v / textureHeight);
                    vb.putShort((offset + 1) * 12 + 8,  off_u);
                    vb.putShort((offset + 1) * 12 + 10, off_v + 64);
                    vb.putFloat((offset + 1) * 12 + 0,  src_u / textureWidth);
                    vb.putFloat((offset + 1) * 12 + 4,  (src_v + 64) / textureHeight);
                    vb.putShort((offset + 2) * 12 + 8,  off_u + 64);
                    vb.putShort((offset + 2) * 12 + 10, off_v);
                    vb.putFloat((offset + 2) * 12 + 0,  (src_u + 64) / textureWidth);
                    vb.putFloat((offset + 2) * 12 + 4,  src_v / textureHeight);
                    vb.putShort((offset + 3) * 12 + 8,  off_u + 64);
                    vb.putShort((offset + 3) * 12 + 10, off_v + 64);
                    vb.putFloat((offset + 3) * 12 + 0,  (src_u + 64) / textureWidth);
                    vb.putFloat((offset + 3) * 12 + 4,  (src_v + 64) / textureHeight);
                    offset += 4;
                    src_u  += 64;
                }
                
                src_v  += 64;
            }
            
            GlState.drawRepeated(5, 10486019, 4, offset >> 2, vb);
        }
    }
    
    /**
     * Makes the same call as drawRectFlipped.
     */
    public final
    void drawRectFlippedStub(float destX, float destY, float width, float height, boolean flag1, boolean flag2)
    {
        drawQuad(destX, destY, 0.0F, 0.0F, width, height, 0, flag1, flag2);
    }
    
    /**
     * Copies the 16 original entries of a block, starting at cell * 16, from colorFrames into
     * entries 0-15 of the current level, alpha included; cell 3 copies entries 48-63. The texture
     * is then re-uploaded.
     */
    public final
    void copyPaletteCell(int cell)
    {
        int level = this.getFormat();
        
        if (level < 0)
        {
            level = 0;
        }
        
        ByteCursor buffer = this.getLevel(level);
        
        for (int i = 0; i < 16; ++i)
        {
            buffer.setValue(i * 4 + 0, colorFrames[level][(cell << 4) + i].red);
            buffer.setValue(i * 4 + 1, colorFrames[level][(cell << 4) + i].green);
            buffer.setValue(i * 4 + 2, colorFrames[level][(cell << 4) + i].blue);
            buffer.setValue(i * 4 + 3, colorFrames[level][(cell << 4) + i].alpha);
        }
        
        handle = ResourceCache.peekInstance().update(this);
        dirty = true;
    }
    
    /**
     * The result is the argument plus the saved tint, clamped to -255..255. It is relative to the
     * saveState snapshot, not to the current tint, which starts at 0 until saveState runs. A saved
     * red of 100 plus 200 gives 300, which is clamped to 255.
     */
    public final
    void addTint(long red, long green, long blue)
    {
        red   += this.savedTintRed;
        green += this.savedTintGreen;
        blue  += this.savedTintBlue;
        
        
        if (red > 255)
        {
            red = 255;
        }
        
        if (red < -255)
        {
            red = -255;
        }
        
        if (green > 255)
        {
            green = 255;
        }
        
        if (green < -255)
        {
            green = -255;
        }
        
        if (blue > 255)
        {
            blue = 255;
        }
        
        if (blue < -255)
        {
            blue = -255;
        }
        
        this.tintRed   = (int) red;
        this.tintGreen = (int) green;
        this.tintBlue  = (int) blue;
    }
    
    /**
     * Caps the requested level at frameCount - 1: with frameCount 4, a request for 9 selects 3.
     * There is no lower bound, so negative values pass through.
     */
    @Override
    public final
    void setFormat(int frame)
    {
        if (frame >= frameCount)
        {
            frame = frameCount - 1;
        }
        
        super.setFormat(frame);
    }
    
    /**
     * Makes the next type 0 draw select its level again, and makes every draw path rebind before
     * drawing.
     */
    public final
    void invalidateFrame()
    {
        frameIndex = -1;
        frameDirty = true;
    }
    
    /**
     * Clamps the fade to 0..1 before storing it.
     */
    public final
    void setFade(float level)
    {
        if (level > 1.0F)
        {
            level = 1.0F;
        }
        
        if (level < 0.0F)
        {
            level = 0.0F;
        }
        
        this.fade = level;
    }
    
    /**
     * IoUtils.clamp keeps the level within the upper bound of 255.
     */
    public final
    void setAlpha(int level)
    {
        this.alpha = IoUtils.clamp(level, 255);
    }
    
    /**
     * Returns the result of super.clone(), or null if that throws CloneNotSupportedException.
     */
    @Override
    public final
    Object clone()
    {
        Object object = null;
        
        try
        {
            object = super.clone();
        }
        catch (CloneNotSupportedException e) {}
        
        return object;
    }
    
    /**
     * Performs the same bind step that every draw path runs first.
     */
    public final void flushIfDirty()
    {
        if (frameDirty)
        {
            super.bindHandle();
            frameDirty = false;
        }
    }
    
    /**
     * Moves the effects from the saved state (alpha 0) toward neutral (alpha 1). Tint and fade are
     * computed from the saved values. The alpha and the overlay alpha are computed from their
     * current values, so repeated calls keep moving them toward 255 and 0. A saved red of -200 at
     * 0.5 gives -100; a current alpha of 100 at 0.5 gives 127.5 + 50, which is 177.
     */
    public final
    void lerpTint(float alpha)
    {
        if (alpha > 1.0F)
        {
            alpha = 1.0F;
        }
        
        if (alpha < 0.0F)
        {
            alpha = 0.0F;
        }
        
        float inverse = 1.0F - alpha;
        
        // Scales the overlay's alpha by 1 - alpha and keeps its colour bits: an overlay alpha of
        // 200 at alpha 0.25 becomes 150.
        int  aa = (int) (inverse * ((this.overlayColor >> 24) & 0xFF));
        
        this.fade = inverse * this.savedFade;
        this.alpha = (int) (255.0F * alpha + this.alpha * inverse);
        
        long red   = (long) (0.0F * alpha + this.savedTintRed   * inverse);
        long green = (long) (0.0F * alpha + this.savedTintGreen * inverse);
        long blue  = (long) (0.0F * alpha + this.savedTintBlue  * inverse);
        
        
        if (red > 255)
        {
            red = 255;
        }
        
        if (red < -255)
        {
            red = -255;
        }
        
        if (green > 255)
        {
            green = 255;
        }
        
        if (green < -255)
        {
            green = -255;
        }
        
        if (blue > 255)
        {
            blue = 255;
        }
        
        if (blue < -255)
        {
            blue = -255;
        }
        
        overlayColor &= 0x00FFFFFF;
        overlayColor |= (aa & 0xFF) << 24;
        this.tintRed   = (int) red;
        this.tintGreen = (int) green;
        this.tintBlue  = (int) blue;
        
        // Rebuilds the palette only once per dirty mark, mixing alpha parts of the original
        // colorFrames with 1 - alpha parts of savedColors and clamping to 0..255. Clearing dirty
        // means later calls change only the tint state until something marks the palette again.
        if (dirty)
        {
            dirty = false;
            
            int level = this.getFormat();
            
            if (level < 0)
            {
                level = 0;
            }
            
            ByteCursor      buffer = this.getLevel(level);
            PaletteColor[] frames = colorFrames[level];
            PaletteColor[] index  = savedColors;
            
            for (int i = 0, count = super.getColorMapLength(); i < count; ++i)
            {
                long r = (long) (alpha * frames[i].red + inverse * index[i].red);
                long g = (long) (alpha * frames[i].green + inverse * index[i].green);
                long b = (long) (alpha * frames[i].blue + inverse * index[i].blue);
                
                if (r >= 255)
                {
                    r = 255;
                }
                else if (r <= 0)
                {
                    r = 0;
                }
                
                if (g >= 255)
                {
                    g = 255;
                }
                else if (g <= 0)
                {
                    g = 0;
                }
                
                if (b >= 255)
                {
                    b = 255;
                }
                else if (b <= 0)
                {
                    b = 0;
                }
                
                buffer.setValue(i * 4 + 0, (int) r);
                buffer.setValue(i * 4 + 1, (int) g);
                buffer.setValue(i * 4 + 2, (int) b);
            }
            
            handle = ResourceCache.peekInstance().update(this);
        }
    }
    
    /**
     * The new alpha is clamped against 255: 200 plus 100 gives 255.
     */
    public final
    void addAlpha(int level)
    {
        this.alpha = IoUtils.clamp(this.alpha + level, 255);
    }
    
    /**
     * Resetting the phase makes the next setWave start its ripple from angle 0.
     */
    public final
    void disableWave()
    {
        waveEnabled = false;
        wavePhase   = 0.0F;
    }
    
    /**
     * Byte 7 is the alpha byte of palette entry 1, which occupies bytes 4-7 of the current level.
     * The texture is re-uploaded and marked dirty only when the value actually changes.
     */
    public final
    void setFrameAlpha(int level)
    {
        int index = this.getFormat();
        
        if (index < 0)
        {
            index = 0;
        }
        
        ByteCursor buffer = this.getLevel(index);
        
        if (buffer != null)
        {
            boolean diff = buffer.getValue(7) != level;
            
            buffer.setValue(7, level);
            
            if (diff)
            {
                handle = ResourceCache.peekInstance().update(this);
                dirty = true;
            }
        }
    }
    
    /**
     * Zeroes the overlay, tint and fade. If the palette was edited, it also rewrites the current
     * level's red, green and blue from colorFrames and re-uploads, clearing dirty; alpha bytes are
     * not rewritten.
     */
    public final
    void clearTint()
    {
        overlayColor = 0;
        tintRed   = 0;
        tintGreen = 0;
        tintBlue  = 0;
        this.fade = 0.0F;
        
        if (dirty)
        {
            dirty = false;
            
            int level = this.getFormat();
            
            if (level < 0)
            {
                level = 0;
            }
            
            ByteCursor buffer = this.getLevel(level);
            PaletteColor[] frames = colorFrames[level];
            
            for (int i = 0, j = 0, count = super.getColorMapLength(); i < count; ++i, j += 4)
            {
                buffer.setValue(j + 0, frames[i].red);
                buffer.setValue(j + 1, frames[i].green);
                buffer.setValue(j + 2, frames[i].blue);
            }
            
            handle = ResourceCache.peekInstance().update(this);
        }
    }
    
    /**
     * Keeps frameCount equal to the base class's levelCount, so setFormat's cap follows the new
     * count.
     */
    @Override
    public final
    void setLevelCount(int count)
    {
        this.frameCount   = count;
        levelCount = count;
    }
    
    /**
     * Because 0.0F * r drops the old value, every channel ends at -255, the darkest tint, whatever
     * it held before.
     */
    public final
    void clampTint()
    {
        int r = tintRed;
        int g = tintGreen;
        int b = tintBlue;
         
        r = (int) (0.0F * r + -255.0F);
        g = (int) (0.0F * g + -255.0F);
        b = (int) (0.0F * b + -255.0F);
        
        if (r > 255)
        {
            r = 255;
        }
        
        if (r < -255)
        {
            r = -255;
        }
        
        if (g > 255)
        {
            g = 255;
        }
        
        if (g < -255)
        {
            g = -255;
        }
        
        if (b > 255)
        {
            b = 255;
        }
        
        if (b < -255)
        {
            b = -255;
        }
        
        tintRed   = r;
        tintGreen = g;
        tintBlue  = b;
    }
    
    /**
     * Captures the fade, the tint and the current level's red, green, blue and alpha into the
     * saved fields. addTint, lerpTint, blendToSavedFrame and restoreState read this snapshot.
     */
    public final
    void saveState()
    {
        this.savedFade = this.fade;
        savedTintRed   = tintRed;
        savedTintGreen = tintGreen;
        savedTintBlue  = tintBlue;
        
        int level = this.getFormat();
        
        if (level < 0)
        {
            level = 0;
        }
        
        int count = super.getColorMapLength();
        ByteCursor buffer = this.getLevel(level);
        
        for (int i = 0; i < count; ++i)
        {
            int x = i * 4;
            
            savedColors[i].red   = buffer.getValue(x + 0);
            savedColors[i].green = buffer.getValue(x + 1);
            savedColors[i].blue  = buffer.getValue(x + 2);
            savedColors[i].alpha = buffer.getValue(x + 3);
        }
        
        handle = ResourceCache.peekInstance().update(this);
    }
    
    /**
     * Puts back the snapshot from saveState, including the palette's alpha bytes, and re-uploads
     * the texture.
     */
    public final
    void restoreState()
    {
        this.fade   = this.savedFade;
        tintRed     = savedTintRed;
        tintGreen   = savedTintGreen;
        tintBlue    = savedTintBlue;
        
        int level = this.getFormat();
        
        if (level < 0)
        {
            level = 0;
        }
        
        int count = super.getColorMapLength();
        ByteCursor buffer = this.getLevel(level);
        
        for (int i = 0; i < count; ++i)
        {
            int x = i * 4;
            
            buffer.setValue(x + 0, savedColors[i].red);
            buffer.setValue(x + 1, savedColors[i].green);
            buffer.setValue(x + 2, savedColors[i].blue);
            buffer.setValue(x + 3, savedColors[i].alpha);
        }
        
        handle = ResourceCache.peekInstance().update(this);
    }
    
    /**
     * Bytes 8-10 are the red, green and blue of palette entry 2; they are set to 0 while its alpha
     * stays. The texture is re-uploaded only when the current level has a buffer.
     */
    public final
    void clearColor()
    {
        ByteCursor buffer = this.getCurrentLevel();
        
        if (buffer != null)
        {
            buffer.setValue(8, 0);
            buffer.setValue(9, 0);
            buffer.setValue(10, 0);
            
            handle = ResourceCache.peekInstance().update(this);
            dirty = true;
        }
    }

    // Names the battle code calls these members by.
    public final void setColor(long red, long green, long blue)
    {
        // Goes through setTint, so each channel is clamped to -255..255.
        setTint(red, green, blue);
    }

    public final void setColorOffset(long red, long green, long blue)
    {
        // Goes through addTint, so the result is offset from the saveState snapshot.
        addTint(red, green, blue);
    }

    // More names the battle effect script (battle.effect.BattleEffect) calls: a widget's
    // opacity fraction is the fade level, its alpha level the 0..255 alpha, its tint offset the
    // added tint.
    public final void setOpacity(float fraction)
    {
        // Goes through setFade, so the fraction is clamped to 0..1.
        setFade(fraction);
    }

    public final void setAlphaLevel(int level)
    {
        setAlpha(level);
    }

    public final void setTintOffset(int red, int green, int blue)
    {
        // The int channels widen to long for addTint.
        addTint(red, green, blue);
    }

    public final void resetTint()
    {
        clearTint();
    }

    public final void dispose()
    {
        // Calls the base class's clear().
        clear();
    }

    // More names the battle effect script calls on a widget's or enemy's sprite:
    // the colour offset is the added tint, the angle step the alpha level.
    public final void setOffset(long red, long green, long blue)
    {
        addTint(red, green, blue);
    }

    public final void setAngle(int level)
    {
        setAlpha(level);
    }

    // Names the battle scene controllers call: the tile that
    // BattleActionController sets on a party sprite is its alpha level (154, as the job widgets'
    // colour state uses); an enemy sprite's pivot is the centre of its image.
    public final void setTile(int level)
    {
        setAlpha(level);
    }

    /** The horizontal scale the effect script ramps; kept with the sprite, 1 when unscaled. */
    private float scaleX = 1.0f;

    public final void setScaleX(float scale)
    {
        scaleX = scale;
    }

    public final void resetScale()
    {
        scaleX = 1.0f;
    }

    public final void clearScale()
    {
        resetScale();
    }

    /**
     * Half the texture width, rounded down: width 65 gives 32.
     */
    public final int getPivotX()
    {
        return getWidth() >> 1;
    }

    public final int getPivotY()
    {
        return getHeight() >> 1;
    }

    /** BattleController.resetMemberSprite restores the fade level under this name. */
    public final void setScale(float level)
    {
        setFade(level);
    }

    // Names the event field scene calls. The gauge command saves the sprite's alpha
    // level; the cloud layer of map 198 shows with its colour map inverted (setInverted).
    public final int getAlpha()
    {
        return alpha;
    }

    public final void setFlipMode(int mode)
    {
        // Any nonzero mode inverts; 0 restores the normal pattern.
        setInverted(mode != 0);
    }

    // The vertical offset BattleSceneController gives each small job sprite.
    private int offsetY;

    public final void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }

    // The wave as the battle's victory phase reads and sets it.
    public final boolean isWaveEnabled()
    {
        return waveEnabled;
    }

    /** The wave's phase step per draw, as setWave's phaseStep. */
    public final void setSpeed(float speed)
    {
        // Changes only the angle step; it does not turn the wave on.
        this.waveSpeed = speed;
    }
}
