package com.valvirio.android.finalfantasy.ff1.src.animation2;

/**
 * Link of a type-2 sprite slot: a frame countdown that the tile renderer ticks once per frame and
 * finishes when it reaches 0.
 */
public final class EffectTimer implements Linkable {
    public final Countdown clock = new Countdown();

    public static final class Countdown {
        /** Frames left; -1 once finished. */
        private int frames;

        public void tick() {
            if (frames > 0) {
                frames--;
            }
        }

        public int remaining() {
            return frames;
        }

        public void finish() {
            frames = -1;
        }
    }

    // The effect model a battle effect script spawns and links to a type-2 slot: the
    // model under the names pos and transform (EffectManager2.getEffect sets
    // both), and the sprite slot index the script binds to it (slot, or index).
    public ModelTask pos;
    public ModelTask transform;
    public int slot;
    public int index;
}
