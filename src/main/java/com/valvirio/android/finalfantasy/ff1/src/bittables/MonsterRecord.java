/*
 * Copies a fixed ten-long slice of an array into fields, making hp, mp, exp and gil public and
 * keeping the other six private.
 */
package com.valvirio.android.finalfantasy.ff1.src.bittables;

/**
 * long 配列の指定位置から10要素を読み込むレコード。
 */
public final class MonsterRecord {
    private long key0;
    private long key1;
    public long hp;
    private long key2;
    public long mp;
    public long exp;
    private long key3;
    private long key4;
    public long gil;
    private long key5;

    /**
     * Reads in declaration order, so fromIndex 20 puts inArr[22] in hp and inArr[28] in gil; inArr
     * needs at least fromIndex + 10 elements.
     */
    public MonsterRecord(long[] inArr, int fromIndex) {
        key0 = inArr[fromIndex + 0];
        key1 = inArr[fromIndex + 1];
        hp = inArr[fromIndex + 2];
        key2 = inArr[fromIndex + 3];
        mp = inArr[fromIndex + 4];
        exp = inArr[fromIndex + 5];
        key3 = inArr[fromIndex + 6];
        key4 = inArr[fromIndex + 7];
        gil = inArr[fromIndex + 8];
        key5 = inArr[fromIndex + 9];
    }
}
