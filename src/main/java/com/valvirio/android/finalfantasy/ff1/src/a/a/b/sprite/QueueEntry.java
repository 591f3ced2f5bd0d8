/*
 * One pooled draw request in CommandQueue: the enqueue arguments, its own DrawState copy, and
 * nextEntry, which links it into its bucket's list. Enqueue sets sequence to 0.
 */
package com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite;

import com.valvirio.android.finalfantasy.ff1.src.animation2.Linkable;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

import msf.core.ByteCursor;

public final class QueueEntry {

    public SpriteEffect palette;
    public ByteCursor buffer;
    public int x;
    public int y;
    public int z;
    public boolean flipped;
    public int scaleX;
    public int scaleY;
    public Linkable texture;
    public boolean blend;
    public int alpha;
    public int layer;
    public int sequence;
    public QueueEntry nextEntry;
    public DrawState drawState = new DrawState();

}
