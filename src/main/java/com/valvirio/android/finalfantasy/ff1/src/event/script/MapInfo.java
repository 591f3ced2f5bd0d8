package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * What the field scene reads about a map by its id: the kind of map (category 0 is the open
 * field), its music track, its random-battle rate (0 none, 1 to 6 a MAP_RATES row) and the
 * perspective row of its view.
 */
public final class MapInfo {
    public int category;
    public int perspective;
    /**
     * The source holds no map's track: every map plays track 2 (plain, as the rest; track 0 names
     * no sound, bgm00, and the music queue waits on a track that never loads).
     */
    private int track = 2;
    private int rate;

    public int bgm() {
        return track;
    }

    public int encounterRate() {
        return rate;
    }

    /** bgm under the name the map entry reads it by. */
    public int trackId() {
        return bgm();
    }

    /** bgm under the name the map exit reads it by. */
    public int getMusicId() {
        return bgm();
    }
}
