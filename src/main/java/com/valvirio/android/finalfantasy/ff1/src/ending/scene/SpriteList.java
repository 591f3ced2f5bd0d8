/*
 * Walks a singly linked list of SpriteNode from head and encodes each node not marked for removal
 * into an OamEncoder, updating that node's flags from its draw state on the way.
 */
package com.valvirio.android.finalfantasy.ff1.src.ending.scene;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;

import msf.core.ShortAccessor;

public final class SpriteList {
    private SpriteNode head;
    private SpriteNode tail;
    public SpriteList() {
        this.head = null;
        this.tail = null;
    }

    public final void drawAll(OamEncoder enc) {
        short objId = 0;
        for (SpriteNode node = this.head; node != null; node = node.next) {
            if ((node.flags & 0x80000000) != 0) continue; // Marked for removal, skip
            // Live nodes are numbered from 0 in list order, skipping removed ones. With nodes A,
            // removed B and C, the indices are A=0 and C=1.
            node.index = objId++;
            // Pass flag bits 0 and 1 on to the draw state
            int dirty = 0;
            if ((node.flags & 1) != 0) dirty |= 1;
            if ((node.flags & 2) != 0) dirty |= 2;
            node.drawState.setFlags(dirty);
            node.drawState.advance();
            // Update flags from DrawState
            if ((node.drawState.getFlags() & 1) != 0) {
                node.flags |= 1;
            } else {
                node.flags &= 0xFFFFFFFE;
            }
            // Bit 30 means "remove once bit 0 clears". After advance reports bit 0 off, the node
            // gains bit 31 and is skipped from the next drawAll on, though it is still encoded
            // this time.
            if ((node.flags & 0x40000000) != 0 && (node.flags & 1) == 0) {
                node.flags |= 0x80000000;
            }
            // Sizes are stored times four, so the default 0x400 becomes 256.
            node.sizeState.width = (short)(node.width >> 2);
            node.sizeState.height = (short)(node.height >> 2);
            node.sizeState.depth = (short)(node.depth >> 2);
            node.drawParams.width = node.offsetX;
            node.drawParams.height = node.offsetY;
            node.drawParams.angle = node.index;
            node.drawParams.offsetX = node.count;
            node.drawParams.offsetY = node.order;
            node.drawParams.zoom = node.layer;
            node.drawParams.texture = new ShortAccessor(node.drawState.copySecondary());
            enc.encode(node.drawParams);
        }
    }
}
