/*
 * Holds an RGBA color as four public float channels, set directly.
 */
package com.valvirio.android.finalfantasy.math;

/**
 * Color model
 *
 */
public final class Color
{
    public float red, green, blue, alpha;
}
