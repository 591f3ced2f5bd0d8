package com.valvirio.android.finalfantasy.ff1.src.render;

import com.valvirio.android.finalfantasy.texture.Texture;

/** Puts a texture in use for a region of the field's video memory (its first tile, width and height): binds it when it holds a handle. */
public final class TextureUploader {
    public static boolean upload(int tile, Texture texture, int width, int height) {
        return texture.bindHandle();
    }
}
