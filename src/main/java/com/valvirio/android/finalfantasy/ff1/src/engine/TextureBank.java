package com.valvirio.android.finalfantasy.ff1.src.engine;

import java.util.HashMap;

import com.valvirio.android.finalfantasy.texture.Texture;

/** The field's textures by id: get returns the one held under an id (made on first use), create makes a fresh one. */
public final class TextureBank {
    private static final HashMap<Integer, Texture> textures = new HashMap<Integer, Texture>();

    public static Texture get(int id) {
        Texture texture = textures.get(id);
        return texture != null ? texture : create(id);
    }

    public static Texture create(int id) {
        Texture texture = new Texture();
        textures.put(id, texture);
        return texture;
    }
}
