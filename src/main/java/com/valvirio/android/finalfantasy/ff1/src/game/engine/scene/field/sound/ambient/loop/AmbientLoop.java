package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.sound.ambient.loop;

/** The looping ambient sound of a field map; the field scene stops it on entering a map that has none. */
public final class AmbientLoop {
    private static int playing = -1;

    public static void play(int id) {
        playing = id;
    }

    public static void stop() {
        playing = -1;
    }
}
