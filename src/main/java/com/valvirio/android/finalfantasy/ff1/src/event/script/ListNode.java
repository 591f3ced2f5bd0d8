/*
 * A node of a doubly linked list of drawable entries, each holding draw state, a data cursor, an
 * optional sprite effect, tile source and render parameters, plus layer, slot, state and x, y, z
 * position. The constructor gives every node its own DrawState and starts it unlinked, with slot
 * -1 and the other numbers zero.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.animation2.RenderParams;
import com.valvirio.android.finalfantasy.ff1.src.animation2.TileSource;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import msf.core.ByteCursor;

public final class ListNode {
    public DrawState drawState;
    public int left;
    public int middle;
    public int right;
    public ByteCursor data;

    public ListNode nextNode;
    public ListNode prevNode;
    public SpriteEffect effect;
    public TileSource tileSource;
    public int layer;
    public RenderParams renderParams;
    public int slot;
    public int state;
    public short x;
    public short y;
    public short z;

    public ListNode() {
        this.drawState = new DrawState();
        nextNode = null;
        prevNode = null;
        effect = null;
        tileSource = null;
        layer = 0;
        renderParams = null;
        slot = -1;
        state = 0;
        x = 0;
        y = 0;
        z = 0;
    }
}
