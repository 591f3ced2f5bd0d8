package com.valvirio.android.finalfantasy.util.math;

import com.valvirio.android.finalfantasy.texture.MatrixMath;

/**
 * Sine and cosine of an angle given in degrees (the battle effects' orbit routines step their
 * angle 0..360).
 */
public final class TrigTable {

    private TrigTable() {
    }

    public static float sin(float degrees) {
        return MatrixMath.sin(degrees * (float) Math.PI / 180.0F);
    }

    public static float cos(float degrees) {
        return MatrixMath.cos(degrees * (float) Math.PI / 180.0F);
    }
}
