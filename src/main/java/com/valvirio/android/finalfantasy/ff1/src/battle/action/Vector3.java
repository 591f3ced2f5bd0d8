/*
 * A mutable triple of float coordinates with public fields.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class Vector3 {
    
    public float x;
    public float y;
    public float z;
    
}
