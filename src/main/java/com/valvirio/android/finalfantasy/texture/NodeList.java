/*
 * Keeps a doubly linked list closed by a head sentinel. New items go at the tail, and searches
 * start after the sentinel and stop when they reach it again.
 */
package com.valvirio.android.finalfantasy.texture;

/**
 * Doubly-linked list of {@link ListNode} entries wrapping {@link Chainable} objects,
 * closed by a sentinel node.
 */
public final class NodeList {
    private ListNode head = new ListNode();

    private ListNode findFrom(ListNode start, Chainable item) {
        ListNode sentinel = head, n;
        for (n = start; n != sentinel; n = n.next)
            if (null != n.owner && n.owner.isCompatibleWith(item)) return n;
        return null;
    }

    public final ListNode first() { return head.next; }

    /**
     * Inserts the item just before the sentinel, which puts it at the tail.
     */
    public final void add(Chainable item) {
        ListNode sentinel = head;
        ListNode node = new ListNode(item);
        node.prev = sentinel.prev;
        node.next = sentinel;
        if (null != sentinel.prev) sentinel.prev.next = node;
        sentinel.prev = node;
    }

    public final ListNode sentinel() { return head; }

    public final ListNode removeMatch(Chainable item) {
        ListNode result = findFrom(head.next, item);
        // Returns the node after the removed one, or null if nothing matched.
        return null != result ? unlink(result) : result;
    }

    public final ListNode find(Chainable item) { return findFrom(head.next, item); }

    public final boolean isEmpty() { return head.next == head; }

    /**
     * Links the neighbours across the node, calls release() on it, and returns its old successor.
     */
    public static ListNode unlink(ListNode node) {
        ListNode next = node.next;
        if (null != node.prev) node.prev.next = node.next;
        if (null != node.next) node.next.prev = node.prev;
        node.release();
        return next;
    }
}
