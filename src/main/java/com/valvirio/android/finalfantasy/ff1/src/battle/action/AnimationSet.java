package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * Contains a header and 4 frames.
 */
public final class AnimationSet
{
    /** 3-value header. */
    public int headerFirst;
    public int headerSecond;
    public int headerThird;

    /** 4 animation frames. */
    public AnimEntry[] frames;

    /**
     * Constructs an AnimationSet from a 15-short array.
     * Layout: [0-2]=header, [3-14]=4 triples, one per frame.
     *
     * @param sa15Short the source animation data
     */
    public AnimationSet(short sa15Short[])
    {
        // Each short is sign-extended to int, so negative data stays negative.
        headerFirst = sa15Short[0];
        headerSecond = sa15Short[1];
        headerThird = sa15Short[2];

        frames = new AnimEntry[4];
        for (int i = 0; i < 4; i++)
        {
            // Frame i reads the triple at 3 + 3i, so frame 3 uses indices 12 to 14, the last of
            // 15.
            int base = 3 + i * 3;
            frames[i] = new AnimEntry(sa15Short[base], sa15Short[base + 1], sa15Short[base + 2]);
        }
    }
}
