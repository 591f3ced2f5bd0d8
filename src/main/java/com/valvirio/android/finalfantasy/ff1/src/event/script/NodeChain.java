package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * One layer of an EffectQueue: the head of its chain of nodes.
 */
public final class NodeChain {
    public ListNode head;
}
