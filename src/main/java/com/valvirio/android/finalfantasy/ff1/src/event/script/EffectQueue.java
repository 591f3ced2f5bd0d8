package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.OamEncoder;
import com.valvirio.android.finalfantasy.ff1.src.effect.sprite.SpriteEffect;

public final class EffectQueue
{
    /**
     * There are four layers, so the layer passed to insert must be 0 to 3.
     */
    private NodeChain[] slots = new NodeChain[4];

    public EffectQueue()
    {
        for (int i = 0; i < 4; i++) {
            this.slots[i] = new NodeChain();
        }
    }

    /**
     * Each node is drawn before its child chain. The child link is cleared afterwards so the next
     * flush does not draw it again.
     */
    private void drawChain(OamEncoder oam, ListNode cursor)
    {
        for (ListNode current = cursor; current != null; current = current.nextNode)
        {
            // bit 0x100 is passed on separately; bits 0x300 are cleared before drawing
            int alpha = (current.drawState.zoom & 0x100) != 0 ? 1 : 0;
            current.drawState.zoom &= 0xFFFFFCFF;
            oam.encodeSprites(current.drawState, current.effect, current.tileSource, current.data, current.middle, current.left, 0, false, alpha, -1, -1, current.renderParams, 0, null, current.layer, current.state, current.slot != -1, current.slot, current.x, current.y, current.z);

            drawChain(oam, current.prevNode);
            current.prevNode = null;
        }
    }

    /**
     * The node's previous nextNode link is overwritten.
     */
    public final void insert(ListNode node, int layer)
    {
        NodeChain queue = this.slots[layer];
        ListNode current = queue.head;
        ListNode prev = null;
        // keep the chain sorted by descending key; equal keys keep insertion order
        while ((current != null) && (node.right <= current.right))
        {
            prev = current;
            current = current.nextNode;
        }
        // This branch runs only for an empty chain or a key above the head's, and prev is null
        // only here.
        if (queue.head == current)
        {
            queue.head = node;
            node.nextNode = current;
        }
        else
        {
            prev.nextNode = node;
            node.nextNode = current;
        }
    }

    /**
     * Queues a sprite node with the texture it draws from, in the node's layer (0 to 3, set when
     * the actor's sprite is placed).
     */
    public final void add(ListNode node, SpriteEffect texture)
    {
        node.effect = texture;
        insert(node, node.layer & 3);
    }

    /**
     * Layers are drawn 0 to 3, so each later layer is drawn after the earlier ones. Heads are
     * cleared only once every layer is drawn.
     */
    public final void flushTo(OamEncoder oam)
    {
        for (int i = 0; i < 4; i++) {
            drawChain(oam, this.slots[i].head);
        }
        for (int i = 0; i < 4; i++) {
            this.slots[i].head = null;
        }
    }
}
