/*
 * Holds integer width and height as public fields, with no checks.
 */
package com.valvirio.android.finalfantasy.math;

/**
 * Size model
 *
 */
public final class Size
{
    public int width, height;
}
