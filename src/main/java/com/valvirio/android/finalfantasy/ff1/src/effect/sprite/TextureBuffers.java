/*
 * Static byte buffers allocated once when the class loads: three of 1024 bytes and one of 98304.
 * Each public field refers to the same array as its private twin, so writes through either field
 * are seen by both unless the public field is reassigned.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public class TextureBuffers
{
    private static byte[] paletteData;
    public static byte[] palette;
    private static byte[] tileMapData;
    public static byte[] tileMap;
    private static byte[] pixelData;
    public static byte[] texturePixels;
    private static byte[] spriteMapData;
    public static byte[] spriteMap;
    
    static {
        TextureBuffers.paletteData = new byte[1024];
        TextureBuffers.palette = TextureBuffers.paletteData;
        TextureBuffers.tileMapData = new byte[1024];
        TextureBuffers.tileMap = TextureBuffers.tileMapData;
        TextureBuffers.pixelData = new byte[98304];
        TextureBuffers.texturePixels = TextureBuffers.pixelData;
        TextureBuffers.spriteMapData = new byte[1024];
        TextureBuffers.spriteMap = TextureBuffers.spriteMapData;
    }
}
