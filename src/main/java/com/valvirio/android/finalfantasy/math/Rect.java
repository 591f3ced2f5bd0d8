/*
 * Holds a rectangle as four public int edges; nothing orders them.
 */
package com.valvirio.android.finalfantasy.math;

/**
 * Rect model
 *
 */
public final class Rect
{
    public int left,
               top,
               right,
               bottom;
}
