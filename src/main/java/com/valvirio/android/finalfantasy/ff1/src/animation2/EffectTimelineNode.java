/*
 * A node of EffectManager's timeline list; each node creates its own EffectPlayer, which spawn
 * configures and update steps.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation2;

public final class EffectTimelineNode implements Linkable {
    public EffectTimelineNode prev;
    public EffectTimelineNode next;
    public EffectPlayer timeline;
    public int kind;
    public long time;

    public EffectTimelineNode() {
        this.timeline = new EffectPlayer();
    }
}
