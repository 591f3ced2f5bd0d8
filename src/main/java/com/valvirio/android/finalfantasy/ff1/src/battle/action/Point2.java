/*
 * A mutable pair of int coordinates with public fields.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.action;

public final class Point2 {
    
    public int x;
    public int y;
    
}
