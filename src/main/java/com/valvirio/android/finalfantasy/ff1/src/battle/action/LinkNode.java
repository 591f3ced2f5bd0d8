/*
 * Node of a draw-order list: start holds a slot, next the following node.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class LinkNode {
    public int start;
    public int next;
}
