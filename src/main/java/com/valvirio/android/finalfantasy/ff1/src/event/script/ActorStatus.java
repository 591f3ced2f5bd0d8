/*
 * Plain mutable record of two ByteCursor references, a SpriteEffect and two int counters; it has
 * no behaviour of its own.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import msf.core.ByteCursor;

public final class ActorStatus
{
    public ByteCursor sprite;
    public ByteCursor effect;
    public SpriteEffect sequence;
    public int delay;
    public int frame;
}
