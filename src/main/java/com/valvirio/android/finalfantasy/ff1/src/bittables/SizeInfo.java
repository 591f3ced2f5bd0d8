/*
 * Mutable pair of int width and height, both zero until a caller assigns them.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

public final class SizeInfo {
    public int width;
    public int height;
}
