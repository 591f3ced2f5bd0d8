/*
 * Pairs a public position vector with a private bounds vector, and each constructor creates both
 * of them.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class BattleSlotLayout {
    public Vector2 position;
    private Vector4 bounds;

    public BattleSlotLayout() {
        this.position = new Vector2();
        this.bounds = new Vector4();
    }

    /**
     * Only x and y vary, so (16, 16) gives position (16, 266) and bounds (16, 260, 44, 60).
     */
    public BattleSlotLayout(float x, float y) {
        this.position = new Vector2(x, 266.0f);
        this.bounds = new Vector4(y, 260.0f, 44.0f, 60.0f);
    }
}
