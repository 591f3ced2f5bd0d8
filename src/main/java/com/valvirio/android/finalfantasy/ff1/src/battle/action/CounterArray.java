package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Array of 11 counters.
 */
public final class CounterArray
{
    /** 11 integer counters. */
    int[] counts;
    /** The same array as counts, under the name BattleTurnController reads. */
    int[] gains;

    /**
     * Constructs a CounterArray with 11 zeroed counters.
     */
    public CounterArray()
    {
        // Java zero-fills a new int array, so no loop is needed.
        counts = new int[11];
        gains = counts;
    }
}
