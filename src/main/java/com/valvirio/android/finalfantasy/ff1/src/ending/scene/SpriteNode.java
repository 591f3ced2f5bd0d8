/*
 * One entry of SpriteList's linked list. next links the nodes, flags carries the state bits
 * drawAll reads and writes, and the remaining fields are copied into drawParams and sizeState when
 * the node is encoded.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending.scene;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.DrawState;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.TileCursor;
import com.valvirio.android.finalfantasy.ff1.src.game.system.render.SizeState;

/**
 * An object list node.
 * From these objects a linked list is formed.
 */
public final class SpriteNode {
    private boolean active;
    private SpriteNode parent;
    public SpriteNode next;
    public short index;
    public int layer;
    public short order;
    public short count;
    public short offsetX;
    public short offsetY;
    public int flags;
    public int depth;
    public int width;
    public int height;
    TileCursor drawState;
    DrawState drawParams;
    SizeState sizeState;

    public SpriteNode() {
        this.active = false;
        this.parent = null;
        this.next = null;
        this.index = 0;
        this.layer = 0;
        this.order = 0;
        this.count = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.flags = 0;
        this.depth = 0;
        // drawAll shifts these right by 2, so a fresh node encodes a width and height of 256.
        this.width = 0x400;
        this.height = 0x400;
    }
}
