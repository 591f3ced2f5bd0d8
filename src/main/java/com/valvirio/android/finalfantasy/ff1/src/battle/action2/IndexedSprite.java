/*
 * Sprite actor that draws one frame, whose index is the first 16-bit value of its data, at its
 * position when visible.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.ByteCursor;

public final class IndexedSprite extends SpriteActor {
    private int index;

    public IndexedSprite() {
        this.index = 0;
    }

    @Override
    public final void readFlags(ByteCursor bufferCursor) {
        this.index = bufferCursor.getUnsignedShort(0);
    }

    @Override
    public final void apply() {
        if (visible) {
            renderer.setTextureId(frameIndex);
            // One slot is enough, as only one frame is drawn.
            renderer.begin(1);
            int[] x = {posX};
            int[] y = {posY};
            boolean[] cont = new boolean[1];
            drawFrame(index, x, y, cont);
            renderer.apply();
        }
    }
}
