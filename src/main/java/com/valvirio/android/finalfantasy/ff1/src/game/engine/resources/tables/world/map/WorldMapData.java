package com.valvirio.android.finalfantasy.ff1.src.game.engine.resources.tables.world.map;

/**
 * The world map's terrain table: two unsigned 16-bit header words (width, height), then one value
 * per tile (0 none, 1-12 an encounter zone). Written by tools/fieldmaps.py (its ZONES section): the
 * source lacks the table; map 0's size with the zones' rectangles.
 */
public final class WorldMapData {
    public static final byte[] DATA = build(16, 16, new int[][] {
            { 5, 1, 5, 1, 5 },
            { 5, 2, 5, 2, 6 },
    });

    private static byte[] build(int width, int height, int[][] zones) {
        byte[] data = new byte[4 + width * height];
        data[0] = (byte) width;
        data[1] = (byte) (width >> 8);
        data[2] = (byte) height;
        data[3] = (byte) (height >> 8);
        for (int[] z : zones) {
            for (int y = z[1]; y <= z[3]; y++) {
                for (int x = z[0]; x <= z[2]; x++) {
                    data[4 + y * width + x] = (byte) z[4];
                }
            }
        }
        return data;
    }
}
