package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Plain mutable integer x/y pair with no behaviour.
 */
public final class Point3 {
    public int posX;
    public int posY;
}
