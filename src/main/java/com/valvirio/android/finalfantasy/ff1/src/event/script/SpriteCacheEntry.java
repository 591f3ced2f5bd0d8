package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

/** A cached sprite of the field scene and the passes it has stayed unused (releaseSpriteSlots disposes it on the second). */
public final class SpriteCacheEntry {
    public SpriteEffect handle;
    public int idleFrames;
}
