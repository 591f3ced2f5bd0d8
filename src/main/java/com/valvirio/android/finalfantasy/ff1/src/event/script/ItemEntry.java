/*
 * Pairs a SpriteEffect with a byte count; these start as null and zero.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

public final class ItemEntry {
    public SpriteEffect item;
    public byte count;
}
