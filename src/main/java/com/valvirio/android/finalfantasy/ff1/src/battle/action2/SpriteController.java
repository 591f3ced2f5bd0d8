/*
 * Keeps loaded effect sequencers in a list, with one of them current. load reads a file through
 * GameContext, builds an EffectSequencer from it and adds it to the list. select makes a listed
 * sequencer current, and createEffect creates an effect on the current one, storing the actor in
 * the held SpriteState. release disposes and unlinks the current sequencer.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action2;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;

import java.io.IOException;

import msf.core.ByteCursor;

public final class SpriteController {
    private NodeList queue = new NodeList();
    private SpriteState state = new SpriteState();
    private EffectSequencer current = null;
    /**
     * Becomes true on the first successful load; nothing in this class clears it, release
     * included.
     */
    private boolean loaded = false;

    public final EffectSequencer load(int kind, String name, String primary, String secondary, String[] others, int first, int second, boolean enabled) throws IOException {
        int sceneId = GameContext.getInstance().loadFile(kind, name);
        EffectSequencer result = null;
        EffectSequencer sequencer;
        // For ids of 0 or below nothing is created and null is returned.
        if (sceneId > 0) {
            sequencer = new EffectSequencer();
            if (sequencer.loadScene(sceneId, primary, secondary, others, first, second, enabled)) {
                this.queue.add(sequencer);
                this.loaded = true;
                result = sequencer;
            }
        }

        return result;
    }

    public final void release() {
        if (this.current != null) {
            ListNode node = this.queue.first();

            // The current sequencer is disposed only if it is found in the list; current is
            // cleared either way.
            for(ListNode end = this.queue.sentinel(); node != end; node = node.next) {
                if (node.owner == this.current) {
                    this.current.dispose();
                    NodeList.unlink(node);
                    this.current = null;
                    break;
                }
            }

            this.current = null;
        }
    }

    public final void createEffect(int first, int second, ByteCursor data) {
        // Does nothing until a load has succeeded and a sequencer is selected.
        boolean skip = this.current == null | !this.loaded;
        if (!skip) {
            this.state.actor = this.current.createEffect(first, second, data, this.state);
        }

    }

    public final void setState(SpriteState state) {
        // Keeps the caller's object itself, so createEffect then writes its actor into that
        // object.
        this.state = state;
    }

    public final void getState(SpriteState[] out) {
        out[0] = this.state;
    }

    public final boolean select(EffectSequencer sequencer) {
        if (!this.queue.isEmpty()) {
            ListNode node = this.queue.first();

            // A sequencer not in the list leaves current unchanged and gives false.
            for(ListNode end = this.queue.sentinel(); node != end; node = node.next) {
                if (node.owner == sequencer) {
                    this.current = sequencer;
                    return true;
                }
            }

        }
        return false;
    }

    public final void updateAll() {
        ListNode node = this.queue.first();

        for(ListNode end = this.queue.sentinel(); node != end; node = node.next) {
            EffectSequencer sequencer = (EffectSequencer)node.owner;
            sequencer.clearAll();
        }

    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    // The name below is the one this class's callers use for the member above.

    public final boolean isCreated() {
        return this.isLoaded();
    }
}
