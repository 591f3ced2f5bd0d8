/*
 * Exposes six preset EnemyRecord entries, each built from twelve int arguments, as one shared
 * constant array; the field reference is final, but its slots stay writable.
 */
package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

/**
 * EnemyRecord の初期値を並べたテーブル。
 */
public interface EnemyTable {

    EnemyRecord[] enemyTable = {
            new EnemyRecord(35, 0, 0, 10, 8, 1, 15, 8, 10, 53, 15, 2),
            new EnemyRecord(30, 0, 0, 5, 15, 1, 5, 15, 15, 58, 13, 2),
            new EnemyRecord(33, 0, 0, 12, 5, 1, 10, 5, 8, 50, 10, 3),
            new EnemyRecord(30, 10, 1, 5, 10, 10, 5, 5, 12, 53, 20, 2),
            new EnemyRecord(33, 10, 1, 5, 5, 15, 8, 5, 5, 53, 23, 3),
            new EnemyRecord(25, 10, 1, 3, 5, 20, 2, 10, 8, 53, 23, 2),
    };
}
