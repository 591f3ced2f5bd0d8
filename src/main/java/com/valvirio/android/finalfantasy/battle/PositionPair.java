package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;

/**
 * Paired origin and size data belonging to a battle actor.
 */
final class PositionPair {
    private BattleActor owner;
    public Vector2 origin;
    public Vector2 size;

    /**
     * Each pair gets its own vectors, so pairs never share origin or size.
     */
    public PositionPair(BattleActor owner) {
        this.owner = owner;
        this.origin = new Vector2();
        this.size = new Vector2();
    }
}
