/*
 * Plain holder of two named flags and four indexed ones, all false when created.
 */
package com.valvirio.android.finalfantasy.ff1.src.effect.sprite;

public final class EffectFlags {
    public boolean done;
    public boolean visible;
    public boolean[] flags = new boolean[4];
}
