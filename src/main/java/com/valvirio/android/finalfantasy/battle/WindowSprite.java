/*
 * Draws a four-part window frame from one shared texture and can carry an Effect that is drawn
 * beneath it. Each part pairs a source rectangle from the constructor's rects with a destination
 * frame from BattleAssets, whose x and y give the offset and z and w the drawn size. start
 * attaches the Effect, update forwards to it, and apply draws the Effect shifted by this sprite's
 * offset before drawing the frame at that same combined position. stop only releases the base
 * sprite.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.layout.BattleAssets;
import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;
import com.valvirio.android.finalfantasy.texture.GlState;
import com.valvirio.android.finalfantasy.texture.Texture;
import msf.core.StrideAccessor12;

public final class WindowSprite extends ActionSprite {
    /**
     * Index 1 is hidden from construction, and nothing here turns it back on.
     */
    private WindowPart[] parts = new WindowPart[4];
    private Rect2[] rects;
    private Texture texture;
    private Effect target;

    /**
     * rects must hold at least four entries; indices 0 to 3 map one-to-one to BattleAssets frames
     * 0 to 3.
     */
    public WindowSprite(Rect2[] rects, Texture texture) {
        int i;
        Rect2 src;
        Vector4 dst;
        WindowPart part;
        for (i = 0; i < this.parts.length; i++) {
            this.parts[i] = new WindowPart(this);
        }
        this.rects = rects;
        this.texture = texture;
        this.target = null;
        for (i = 0; i < 4; i++) {
            src = this.rects[i];
            dst = BattleAssets.getFrame(i).rect;
            part = this.parts[i];
            part.left = src.x;
            part.top = src.y;
            part.width = src.width;
            part.height = src.height;
            part.offsetX = dst.xValue;
            part.offsetY = dst.yValue;
            part.right = dst.zValue;
            part.bottom = dst.wValue;
            part.visible = true;
            // Every part is shifted one pixel left of its BattleAssets position.
            part.offsetX -= 1.0f;
        }
        this.parts[1].visible = false;
    }

    @Override
    public final void start(Effect target) {
        // Passing null detaches the effect, after which update and apply skip it.
        this.target = target;
    }

    @Override
    public final void update() {
        if (this.target != null) {
            this.target.update();
        }
    }

    @Override
    public final void apply() {
        Position pos = getOffset();
        Vector2 offs = new Vector2();
        WindowPart part;
        float offsetY;
        if (this.target != null) {
            // Draw the target shifted by this sprite's offset, then restore its own offset.
            Position tpos = this.target.getOffset();
            Vector2 backup = new Vector2();
            backup.posX = tpos.offsetX;
            backup.posY = tpos.offsetY;
            tpos.offsetX += pos.offsetX;
            tpos.offsetY += pos.offsetY;
            // offs keeps the shifted target position so the frame below is drawn at the same
            // place.
            offs.posX = tpos.offsetX;
            offs.posY = tpos.offsetY;
            this.target.apply();
            // The target's offset is changed in place, so restoring it keeps the shift from piling
            // up across frames.
            tpos.offsetX = backup.posX;
            tpos.offsetY = backup.posY;
        }
        // The target is drawn even when this sprite is inactive; only the frame depends on
        // isActive.
        if (isActive()) {
            GlState.enable(3042);
            GlState.setBlendFunc(770, 771);
            GlState.setTextureFilter(9728, 9729);
            GlState.disable(2929);
            GlState.enable(3553);
            this.texture.bindHandle();
            GlState.setColor(-1);
            if (this.target != null) {
                // With a target, the frame's own offset briefly becomes the target's offset plus
                // this sprite's: target (10, 4) and sprite (2, 3) give (12, 7).
                setOffset(offs.posX, offs.posY);
            }
            for (int i = 0; i < 4; i++) {
                if (this.parts[i].visible) {
                    StrideAccessor12 va = new StrideAccessor12(GlState.allocBuffer(48));
                    part = this.parts[i];
                    Position offset = getOffset();
                    float destX = part.offsetX + offset.offsetX;
                    offsetY = part.offsetY;
                    float destY = offset.offsetY + offsetY;
                    float adjustedWidth = this.texture.getAdjustedWidth();
                    // From here on offsetY holds the adjusted texture height.
                    offsetY = this.texture.getAdjustedHeight();
                    // Texture coordinates use the exact part edges with no half-texel inset;
                    // screen corners go top-left, top-right, bottom-left, bottom-right, spanning
                    // right by bottom.
                    va.setX(0, part.left / adjustedWidth);
                    va.setY(0, part.top / offsetY);
                    va.setU(0, (short) ((int) destX));
                    va.setV(0, (short) ((int) destY));
                    va.setX(1, (part.left + part.width) / adjustedWidth);
                    va.setY(1, part.top / offsetY);
                    va.setU(1, (short) ((int) (part.right + destX)));
                    va.setV(1, (short) ((int) destY));
                    va.setX(2, part.left / adjustedWidth);
                    va.setY(2, (part.top + part.height) / offsetY);
                    va.setU(2, (short) ((int) destX));
                    va.setV(2, (short) ((int) (part.bottom + destY)));
                    va.setX(3, (part.left + part.width) / adjustedWidth);
                    va.setY(3, (part.top + part.height) / offsetY);
                    va.setU(3, (short) ((int) (destX + part.right)));
                    va.setV(3, (short) ((int) (part.bottom + destY)));
                    GlState.drawBuffer(5, 10486019, 4, va);
                }
            }
            // Sets the offset back from pos, which was read before the temporary shift above.
            setOffset(pos.offsetX, pos.offsetY);
        }
    }

    @Override
    public final void stop() {
        // Stopping only releases the base sprite; the attached target is kept.
        super.release();
    }
}
