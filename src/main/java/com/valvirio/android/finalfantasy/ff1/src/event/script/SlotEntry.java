package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

/** One of the field scene's 48 shared actor slots: the item shown in it, its count, the effect it plays and that effect's timer. */
public final class SlotEntry {
    public Object item;
    public int count;
    public SpriteEffect effect;
    public int timer;
}
