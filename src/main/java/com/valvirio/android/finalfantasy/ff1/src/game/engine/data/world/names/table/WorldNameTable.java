package com.valvirio.android.finalfantasy.ff1.src.game.engine.data.world.names.table;

/** The world's place-name table, read once by the field scene. */
public final class WorldNameTable {
    public static byte[] bytes;
}
