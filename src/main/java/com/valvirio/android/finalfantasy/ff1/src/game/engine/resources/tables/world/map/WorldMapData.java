package com.valvirio.android.finalfantasy.ff1.src.game.engine.resources.tables.world.map;

/** The world map's terrain table: two unsigned 16-bit header words (width, height), then one value per tile. */
public final class WorldMapData {
    // The source lacks this table: an empty header.
    public static final byte[] DATA = new byte[4];
}
