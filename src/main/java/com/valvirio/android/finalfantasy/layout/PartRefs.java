/*
 * Holds the part ids of one window layout and how many to read.
 */
package com.valvirio.android.finalfantasy.layout;

public final class PartRefs {
    int[] indices;
    int count;

    public PartRefs(int[] indexArray, int count2) {
        this.indices = indexArray;
        this.count = count2;
    }
}
