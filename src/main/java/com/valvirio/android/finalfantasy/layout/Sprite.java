/*
 * A scene node that keeps four values in a VertexBuffer and registers its front state with the
 * game's sprite system. load copies a StatusBlock's kind, slot, count and four params into the
 * node and calls the onBounds hook. start adds the front state to the sprite-system group named by
 * soundId, and reset or refresh removes it again. The playing flag keeps start and reset balanced.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.vertex.VertexBuffer;
import com.valvirio.android.finalfantasy.texture.Chainable;
import com.valvirio.android.finalfantasy.texture.SceneNode;

public class Sprite extends SceneNode implements Chainable {
    protected int state = 0;
    private short soundId = 0;
    private int index = 0;
    protected boolean visible = true;
    private boolean playing = false;
    protected VertexBuffer params = new VertexBuffer();
    protected Rect rect = new Rect();
    
    public void refresh() {
        reset();
    }
    
    /**
     * Rewinds the buffer before writing; slot 3 is written before slot 2, and each value lands in
     * its own slot.
     */
    public final void setParams(int windowIndex, int actorIndex, int frameIndex, int actionId) {
        params.rewindToStart();
        params.setColor(0, windowIndex);
        params.setColor(1, actorIndex);
        params.setColor(3, actionId);
        params.setColor(2, frameIndex);
    }

    public void onBounds(Rect r) {}

    public void onAnimation(Counter c) {}

    public final void setVisible(boolean isVisible) {
        visible = isVisible;
    }
    
    @Override
    public final boolean isCompatibleWith(Chainable editor) {
        return false;
    }

    /**
     * The kind read here becomes the group id that start and reset use. Always returns true.
     */
    public boolean load(StatusBlock data, int monsterSet, int slotMap) {
        soundId = data.kind;
        this.index = data.slot;
        state = data.count;
        visible = true;
        onBounds(data.stats);

        for (int i = 0; i < 4; i++) {
            params.setColor(i, data.params[i]);
        }

        return true;
    }

        @Override
        public void apply() {
        }

        public final int getIndex() {
           return index;
        }

        /**
         * The net effect sets bit 4 and leaves the other state bits unchanged.
         */
        public final void markDirty() {
           state &= ~4;
           state |= 4;
        }

        /**
         * Calling start again first removes the earlier registration, so the front state is added
         * to the group only once.
         */
        public final void start() {
           if (playing == true) {
              reset();
           }
           GameContext.getInstance().getSpriteSystem().addTaskToGroup(soundId, getFrontState());
           playing = true;
        }

        @Override
        public final void reset() {
           // Removes from the group only while playing, so repeated resets are harmless.
           if (playing == true) {
              GameContext.getInstance().getSpriteSystem().removeTaskFromGroup(soundId, getFrontState());
              playing = false;
           }
        }

}
