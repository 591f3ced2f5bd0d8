package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * Small state blocks the field scene reads and writes on GameState and on the party block
 * (BattleState). Nothing in the source fills the settings, progress or backdrop; they keep these
 * starting values.
 */
public final class FieldBlocks {
    /** GameState.settings: the encounter level (safe spots apply above 0), setting bits, and whether the map mask shows. */
    public static final class Settings {
        public int encounterLevel;
        public byte[] flags = new byte[4];
        public boolean maskEnabled;
    }

    /** GameState.status and the party's status: busy while the map entry script runs, and status bits. */
    public static final class Status {
        public boolean busy;
        public int flags;
    }

    /** GameState.field: where the party stands; bridge is 1 while it crosses a bridge tile. */
    public static final class Field {
        public final Location location = new Location();
    }

    public static final class Location {
        public int bridge;
    }

    /** GameState.progress: the story level a battle above map 211 is passed. */
    public static final class Progress {
        public int level;
    }

    /** The party's backdrop; -1 is none. */
    public static final class Backdrop {
        public int id = -1;
    }

    /** The party's palette tint (a 15-bit colour) that the field's palette fader restarts with. */
    public static final class Tint {
        public int value;
    }
}
