/*
 * Records a start position and length, tied to the node that owns it.
 */
package com.valvirio.android.finalfantasy.ff1.src.tree.node;

public final class Span {

    private Node owner;

    public Span(Node owner) {
        this.owner = owner;
    }

    /**
     * Node's factory methods assign these directly right after construction.
     */
    public int start;
    public int length;

}
