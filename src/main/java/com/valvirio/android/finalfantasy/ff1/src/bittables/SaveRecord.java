/*
 * Reads three consecutive longs from an array into one private key and two public values.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * long 配列の指定位置から3要素を読み込むレコード。
 */
public final class SaveRecord {
    public static int recordSize = 12;
    private long recordKey;
    public long recordFirst;
    public long recordSecond;

    /**
     * fromIndex 12 reads indices 12 to 14; recordSize is not consulted here.
     */
    public SaveRecord(long[] inArr, int fromIndex) {
        recordKey = inArr[fromIndex + 0];
        recordFirst = inArr[fromIndex + 1];
        recordSecond = inArr[fromIndex + 2];
    }
}
