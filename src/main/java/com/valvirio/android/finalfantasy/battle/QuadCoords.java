/*
 * Pairs a start and an end Vector2, each new per instance, with the ScrollingActor passed at
 * construction.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

final class QuadCoords {
    public Vector2 end;
    private ScrollingActor owner;
    public Vector2 start;

    public QuadCoords(ScrollingActor actor) {
        this.owner = actor;
        this.start = new Vector2();
        this.end = new Vector2();
    }
}
