package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * Screen brightening or darkening: entries of type 0 carry the brightness level the register gets;
 * latched from pending to active like BlendEffect.
 */
public final class BrightnessEffect {
    public static final class Entry {
        public int type;
        public int level;
    }

    public static final class State {
        public boolean enabled;
        public int count;
        public int control;
        public Entry[] entries = new Entry[AffineLayer.LINES];

        public State() {
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new Entry();
            }
        }
    }

    public State pending = new State();
    public State active = new State();
    public boolean dirty;
}
