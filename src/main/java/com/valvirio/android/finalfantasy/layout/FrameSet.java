/*
 * Bundles frame slots with the count of them that readers loop over.
 */
package com.valvirio.android.finalfantasy.layout;

public final class FrameSet {
    Link[] slots;
    int count;

    public FrameSet(Link[] link, int count2) {
        this.slots = link;
        this.count = count2;
    }
}
