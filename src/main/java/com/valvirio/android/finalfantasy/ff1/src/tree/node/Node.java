package com.valvirio.android.finalfantasy.ff1.src.tree.node;

// A node is either a leaf (no children, holds a value) or a branch (holds children).
public final class Node {

    private Node[] children;
    private Span bounds;
    private int value;

    /**
     * Private so that nodes come only from the two factories, which always set bounds.
     */
    private Node() {
    }

    // Leaf: children are null, bounds start at the given position with zero length.
    public static Node createLeaf(int position, int value) {
        Node that = new Node();

        // A null children array, not a zero length, marks a leaf. An empty branch also has length
        // 0, and a leaf at position 0 has the same bounds as an empty branch.
        that.children  = null;

        that.bounds    = new Span(that);
        that.bounds.start  = position;
        that.bounds.length = 0;

        that.value     = value;

        return that;
    }

    // Branch: bounds start at 0 and span the number of direct children.
    public static Node createBranch(Node[] children) {
        Node that = new Node();

        // The caller's array is kept by reference, so later writes to it show through this node,
        // while the length below stays as it was at creation.
        that.children  = children;

        that.bounds    = new Span(that);
        that.bounds.start  = 0;
        // A null children array throws NullPointerException here, after the node object is built
        // but before it is returned.
        that.bounds.length = children.length;

        that.value     = 0;

        return that;
    }
}
