/*
 * Node of a circular doubly linked list: a new node links to itself in both directions.
 */
package com.valvirio.android.finalfantasy.texture;

public final class ListNode {
	public ListNode prev;
	public ListNode next;
	public Chainable owner;
	
	public ListNode () {
		owner = null;
		next = prev = this;
	}
	
	public ListNode (Chainable owner) {
		this.owner = owner;
		prev = next = this;
	}
	
	/**
	 * Resets the owner before unlinking the node.
	 */
	public final void release () {
		if (owner != null) {
			owner.reset();
		}
		owner = null;
		next = prev = null;
	}
}
