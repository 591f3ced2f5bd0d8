/*
 * Sprite actor that draws a run of frames listed as 32-bit offsets, after selecting its sequence
 * and advancing it by the width taken from the applied state.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import msf.core.ByteCursor;

public final class OffsetSprite extends SpriteActor {
    private int[] offsets;
    private int width;
    private int height;

    public OffsetSprite() {
        this.offsets = new int[64];
    }

    @Override
    public final void applyState(SpriteState spriteState) {
        super.applyState(spriteState);
        this.width = spriteState.valueX;
        this.height = spriteState.valueY;
    }

    @Override
    public final void readFlags(ByteCursor offsetData) {
        for (int i = 0; i < extraValue; i++) {
            // Entries are 4 bytes apart, so i = 3 reads byte 12; extraValue must not exceed the 64
            // slots.
            offsets[i] = (int) offsetData.getUnsignedInt(i << 2);
        }
    }

    @Override
    public final void apply() {
        if (visible) {
            sequence.select(startIndex, actorId);
            sequence.advance(width);
            int[] x = {posX};
            int[] y = {posY};
            renderer.setTextureId(frameIndex);
            renderer.begin(extraValue);
            for (int i = 0; i < extraValue; i++) {
                boolean[] cont = new boolean[1];
                // x and y carry the pen from frame to frame; a frame that returns false with cont
                // set ends the run.
                if (drawFrame(offsets[i], x, y, cont)) continue;
                if (cont[0]) break;
            }
            renderer.apply();
        }
    }
}
