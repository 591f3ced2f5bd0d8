/*
 * Draws one textured quad for a button and switches its source between two rects from
 * MenuAssets.dButton: the up rect in mode 0 and the down rect in mode 1. setModeBase loads the
 * texture and fills the whole quad from the up rect, while restoreBase and setModeAlt only swap
 * the source rect and record the mode. apply, while the sprite is active, sets blend and texture
 * state, builds four vertices from the quad and the sprite offset and draws them. A visible flag
 * chooses the vertex color, and the methods after isVisible forward to these under the names other
 * scenes call.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.layout.MenuAssets;
import msf.core.VertexAccessor;
import com.valvirio.android.finalfantasy.texture.GlState;

import javax.microedition.khronos.opengles.GL10;

public final class HighlightCursor extends BaseSprite2 {

    /**
     * Read by updateColor to choose the vertex color and returned by isVisible.
     */
    private boolean visible;

    private com.valvirio.android.finalfantasy.texture.Texture renderState;

    /**
     * 0 at construction and after restoreBase, 1 after setModeAlt; setModeBase leaves it
     * unchanged.
     */
    private int mode;
    /**
     * Source and draw rect that apply reads; only setModeBase zeroes its offsets.
     */
    private QuadRect quad;
    private Rect2 baseRect;
    private Rect2 targetRect;
    /**
     * -1 until setVisible2 or toggleVisible turn visibility on.
     */
    private int color;

    public HighlightCursor() {
        this.renderState = new com.valvirio.android.finalfantasy.texture.Texture();
        this.mode = 0x0;
        this.quad = new QuadRect(this);
        this.baseRect = new Rect2(MenuAssets.dButton.upRect);
        this.targetRect = new Rect2(MenuAssets.dButton.downRect);
        this.color = -1;
    }

    /**
     * Visible uses the fixed color constant; hidden returns to -1, the value apply also passes to
     * GlState.setColor.
     */
    private void updateColor() {
        if(this.visible) {
            this.color = 0xFF0000FF;
        } else {
            this.color = -1;
        }
    }

    /**
     * Releases the base sprite and clears the texture; setModeBase calls it so loading starts from
     * a cleared texture.
     */
    private void resetState() {
        super.release();
        this.renderState.clear();
    }

    @Override
    public final void apply() {
        if (isActive())
        {
            GlState.enable(GL10.GL_BLEND);
            GlState.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            GlState.setTextureFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
            GlState.disable(GL10.GL_DEPTH_TEST);
            GlState.enable(GL10.GL_TEXTURE_2D);

            renderState.bindHandle();
            GlState.setColor(-1);

            // Vertices 0 to 3 are the corners (x, y), (x+w, y), (x, y+h), (x+w, y+h); setX and
            // setY take texture coordinates, setU and setV the screen position as shorts.
            VertexAccessor buf = new VertexAccessor(GlState.allocBuffer(64));

            QuadRect quadR = this.quad;
            Position quadP = this.getOffset();

            // Screen corner is the sprite offset plus the quad's own offset.
            float posX = quadP.offsetX + quadR.offsetX;
            float posY = quadP.offsetY + quadR.offsetY;
            float cellW = (float)renderState.getAdjustedWidth();
            float cellH = (float)renderState.getAdjustedHeight();

            // Texture coordinates run from half a texel inside the left and top edges to one texel
            // short of the right and bottom, divided by the texture size: srcX 0, srcWidth 16 and
            // width 64 give u from 0.0078 to 0.234.
            buf.setX(0, (quadR.srcX + 0.5F) / cellW);
            buf.setY(0, (quadR.srcY + 0.5F) / cellH);
            buf.setColor(0, this.color);
            buf.setU(0, (short)((int)posX));
            buf.setV(0, (short)((int)posY));

            buf.setX(1, (quadR.srcX + quadR.srcWidth - 1.0F) / cellW);
            buf.setY(1, (quadR.srcY + 0.5F) / cellH);
            buf.setColor(1, this.color);
            buf.setU(1, (short)((int)(quadR.drawWidth + posX)));
            buf.setV(1, (short)((int)posY));

            buf.setX(2, (quadR.srcX + 0.5F) / cellW);
            buf.setY(2, (quadR.srcY + quadR.srcHeight - 1.0F) / cellH);
            buf.setColor(2, this.color);
            buf.setU(2, (short)((int)posX));
            buf.setV(2, (short)((int)(quadR.drawHeight + posY)));

            buf.setX(3, (quadR.srcX + quadR.srcWidth - 1.0F) / cellW);
            buf.setY(3, (quadR.srcY + quadR.srcHeight - 1.0F) / cellH);
            buf.setColor(3, this.color);
            buf.setU(3, (short)((int)(quadR.drawWidth + posX)));
            buf.setV(3, (short)((int)(quadR.drawHeight + posY)));

            GlState.drawBuffer(5, 10486047, 4, buf);
        }
    }
    public final void setVisible2(boolean visible) {
        this.visible = visible;
        this.updateColor();
    }

    public final void setModeBase() {
        resetState();
        renderState.loadFromPath(MenuAssets.dButton.texture, 3);

        QuadRect rect = quad;
        Rect2 src = baseRect;
        rect.srcX = src.x;
        rect.srcY = src.y;
        rect.srcWidth = src.width;
        rect.srcHeight = src.height;
        rect.offsetX = 0;
        rect.offsetY = 0;
        rect.drawWidth = src.width;
        rect.drawHeight = src.height;
    }

    /**
     * Unlike setModeBase, keeps the texture and the quad offsets, and sets mode 0.
     */
    public final void restoreBase() {
        QuadRect rect = quad;
        Rect2 src = baseRect;
        rect.srcX = src.x;
        rect.srcY = src.y;
        rect.srcWidth = src.width;
        rect.srcHeight = src.height;
        rect.drawWidth = src.width;
        rect.drawHeight = src.height;
        this.mode = 0;
    }

    /**
     * Releases the base sprite, then resetState releases it again and clears the texture.
     */
    @Override
    public final void release() {
        super.release();
        this.resetState();
    }

    /**
     * Shows the down rect at its own size; mode 1 is what getStep and getCursor then report.
     */
    public final void setModeAlt() {
        QuadRect rect = quad;
        Rect2 src = targetRect;
        rect.srcX = src.x;
        rect.srcY = src.y;
        rect.srcWidth = src.width;
        rect.srcHeight = src.height;
        rect.drawWidth = src.width;
        rect.drawHeight = src.height;
        this.mode = 1;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void toggleVisible() {
        this.visible = !this.visible;
        this.updateColor();
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /** The field scene's name for release (its reset tears the object down with it). */
    public final void refresh() {
        release();
    }

    // Names the field input handler calls on the dash button: it plays while toggled on, a
    // press shows the down frame (step 1), the release toggles it and shows the up frame again.
    public final boolean isPlaying() {
        return isVisible();
    }

    public final void select() {
        setModeAlt();
    }

    public final int getStep() {
        return getMode();
    }

    public final void nextStep() {
        toggleVisible();
    }

    public final void advance() {
        restoreBase();
    }

    public final void setMargins(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public final void setSize(int width, int height) {
        setPosition(width, height);
    }

    // Names the event field scene calls. With a panel the cursor draws through the
    // sprite system, as the field's other views do; null detaches it. getCursor is its mode.
    public final void setListener(ScreenState panel) {
        setListener(panel == null ? null : com.valvirio.android.finalfantasy.ff1.src.constants.GameContext.getInstance().getSpriteSystem());
    }

    public final int getCursor() {
        return getMode();
    }
}
