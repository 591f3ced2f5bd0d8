/*
 * Builds a set of constant lookup tables once, when the class initializes. newAnimFrame scales
 * frame sizes by 16 and wraps each frame in a TurnEntry, and the frame arrays are then grouped
 * into AnimGroup entries in actorSets. Integer rows mix plain values from literal with values from
 * packEntry, which sets the sign bit and packs a category and an index, so the two kinds differ by
 * sign. Row arrays with null gaps have byte arrays whose zeros sit at the same slots, and
 * paletteSets wraps those byte arrays. Static fields and blocks run top to bottom, so declaration
 * order matters.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

/**
 * Declares only static members, so there is no per-instance state and every table is fixed during
 * class initialization. The public arrays are final only as references: any caller can still
 * overwrite an element, and that change is seen by every other reader of the same table.
 */
public final class BattleTables implements EffectTables {
    /**
     * Has four entries, the same length as blockSizes, so any index from 0 to 3 is valid in both
     * arrays. The weights fall from 8 to 4 to 1, and the last weight is 0.
     */
    public static final short[] initialWeights = new short[] { 8, 4, 1, 0 };
    public static final short[] blockSizes = new short[] { 16, 16, 8, 4 };
    /**
     * Opens and closes with filler frames built from (0, 1, 145, 145, 0, 0). Each of these becomes
     * a Point2 at 145 * 16 + 8 = 2328 on both axes, with variant 0. The frames between them differ
     * in sprite, size, palette and variant. For example, (58, 1, 24, 29, 1, 7) gives 392 by 472
     * with palette 1 and variant 7. Some fillers in the middle use 145 by 158, which gives 2328 by
     * 2536. actorSets wraps this array at position 0 with the values 4 and 0.
     */
    private static final TurnEntry[] animSet01 = new TurnEntry[] { newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(58, 1, 24, 29, 1, 7), newAnimFrame(58, 1, 24, 27, 1, 0), newAnimFrame(56, 1, 26, 41, 1, 1),
            newAnimFrame(31, 1, 38, 42, 1, 1), newAnimFrame(1, 1, 26, 21, 3, 1), newAnimFrame(41, 1, 33, 18, 1, 1), newAnimFrame(80, 1, 34, 48, 2, 1),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(98, 1, 27, 37, 1, 7), newAnimFrame(0, 1, 145, 145, 0, 0),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0),
            newAnimFrame(7, 1, 55, 30, 3, 9), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(106, 1, 9, 23, 2, 5), newAnimFrame(106, 1, 9, 23, 2, 0),
            newAnimFrame(0, 1, 145, 158, 0, 0), newAnimFrame(0, 1, 145, 158, 0, 0), newAnimFrame(0, 1, 145, 158, 0, 0), newAnimFrame(47, 1, 19, 34, 1, 7),
            newAnimFrame(47, 1, 19, 34, 1, 0), newAnimFrame(47, 1, 19, 34, 1, 0), newAnimFrame(17, 1, 9, 19, 2, 5), newAnimFrame(17, 1, 9, 19, 2, 0), newAnimFrame(17, 1, 9, 19, 2, 0),
            newAnimFrame(71, 1, 62, 59, 1, 9), newAnimFrame(112, 1, 25, 29, 1, 2), newAnimFrame(112, 1, 25, 29, 1, 0), newAnimFrame(112, 1, 25, 29, 1, 0), newAnimFrame(0, 1, 145, 158, 0, 0),
            newAnimFrame(114, 1, 15, 10, 1, 1), newAnimFrame(6, 1, 27, 47, 1, 0), newAnimFrame(88, 1, 32, 38, 1, 0), newAnimFrame(77, 1, 23, 33, 1, 1), newAnimFrame(0, 1, 145, 158, 0, 0),
            newAnimFrame(0, 1, 145, 158, 0, 0), newAnimFrame(97, 1, 24, 17, 0, 0), newAnimFrame(87, 1, 33, 16, 3, 0), newAnimFrame(89, 1, 30, 32, 2, 2), newAnimFrame(55, 1, 30, 22, 0, 0),
            newAnimFrame(86, 1, 16, 17, 3, 0), newAnimFrame(86, 1, 36, 19, 3, 1), newAnimFrame(85, 1, 10, 7, 3, 1), newAnimFrame(86, 1, 22, 43, 1, 2), newAnimFrame(86, 1, 48, 32, 3, 3),
            newAnimFrame(86, 1, 68, 61, 3, 4), newAnimFrame(40, 1, 18, 19, 1, 0), newAnimFrame(40, 1, 12, 8, 3, 1), newAnimFrame(83, 1, 63, 59, 3, 0), newAnimFrame(66, 1, 12, 7, 0, 3),
            newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0), newAnimFrame(0, 1, 145, 145, 0, 0) };
    /**
     * animSet02 to animSet06 each hold one or two frames, and several of them close with a
     * sprite-0 frame. Here that frame is (0, 1, 58, 180, 0, -1), which lands at 936 by 2888. In
     * actorSets these five sets all take 15 as their first value, and their second values are 4,
     * 4, 5, 5 and 6.
     */
    private static final TurnEntry[] animSet02 = new TurnEntry[] { newAnimFrame(2, 1, 11, 6, 0, 0), newAnimFrame(0, 1, 58, 180, 0, -1) };
    /**
     * The first frame carries variant -1 and the second carries 0. This order is reversed from
     * animSet02, whose -1 sits on its second frame. newAnimFrame passes each variant through to
     * TurnEntry unchanged, so the order given here is the order stored.
     */
    private static final TurnEntry[] animSet03 = new TurnEntry[] { newAnimFrame(1, 1, 49, 33, 3, -1), newAnimFrame(3, 1, 33, 46, 2, 0) };
    private static final TurnEntry[] animSet04 = new TurnEntry[] { newAnimFrame(2, 1, 50, 38, 0, -1), newAnimFrame(4, 1, 71, 35, 3, 0) };
    private static final TurnEntry[] animSet05 = new TurnEntry[] { newAnimFrame(3, 1, 31, 29, 0, -1), newAnimFrame(5, 1, 28, 42, 0, 0) };
    /**
     * The closing sprite-0 frame uses the same 58 by 180 size as animSet02 but has variant -5.
     * Other negative variants in these tables are -1, -2, -6, -7 and -8, and each is stored
     * exactly as written.
     */
    private static final TurnEntry[] animSet06 = new TurnEntry[] { newAnimFrame(4, 1, 10, 6, 0, -1), newAnimFrame(0, 1, 58, 180, 0, -5) };
    /**
     * Holds a single sprite-0 frame at 129 by 215, which becomes 2072 by 3448. actorSets wraps it
     * with 3 and 0.
     */
    private static final TurnEntry[] animSet07 = new TurnEntry[] { newAnimFrame(0, 1, 129, 215, 0, -1) };
    /**
     * Steps through sprites 8 to 16 in order, each with palette 1 and variant 0, then ends with a
     * sprite-0 frame at 129 by 216 carrying variant -1. The later stepped sets animSet18,
     * animSet48, animSet59, animSet72, animSet101 and animSet109 follow the same shape. Each of
     * those is wrapped with 7 as its first value in actorSets.
     */
    private static final TurnEntry[] animSet08 = new TurnEntry[] { newAnimFrame(8, 1, 10, 12, 1, 0), newAnimFrame(9, 1, 12, 9, 1, 0), newAnimFrame(10, 1, 13, 9, 1, 0),
            newAnimFrame(11, 1, 12, 9, 1, 0), newAnimFrame(12, 1, 12, 9, 1, 0), newAnimFrame(13, 1, 12, 9, 1, 0), newAnimFrame(14, 1, 12, 9, 1, 0), newAnimFrame(15, 1, 12, 9, 1, 0),
            newAnimFrame(16, 1, 12, 12, 1, 0), newAnimFrame(0, 1, 129, 216, 0, -1) };
    /**
     * animSet09 to animSet17 each hold one sprite-7 frame with variant -1 and differ only in size.
     * For example, 46 by 28 becomes 744 by 456. In actorSets, animSet09 takes 9, animSet10 to
     * animSet16 take 8, and animSet17 takes 22. The same 9, 8 and 22 pattern returns for the
     * sprite-17, sprite-47, sprite-58 and sprite-71 runs.
     */
    private static final TurnEntry[] animSet09 = new TurnEntry[] { newAnimFrame(7, 1, 46, 28, 0, -1) };
    private static final TurnEntry[] animSet10 = new TurnEntry[] { newAnimFrame(7, 1, 45, 37, 0, -1) };
    private static final TurnEntry[] animSet11 = new TurnEntry[] { newAnimFrame(7, 1, 22, 35, 0, -1) };
    private static final TurnEntry[] animSet12 = new TurnEntry[] { newAnimFrame(7, 1, 26, 24, 0, -1) };
    private static final TurnEntry[] animSet13 = new TurnEntry[] { newAnimFrame(7, 1, 23, 12, 0, -1) };
    private static final TurnEntry[] animSet14 = new TurnEntry[] { newAnimFrame(7, 1, 38, 22, 0, -1) };
    private static final TurnEntry[] animSet15 = new TurnEntry[] { newAnimFrame(7, 1, 12, 12, 0, -1) };
    private static final TurnEntry[] animSet16 = new TurnEntry[] { newAnimFrame(7, 1, 38, 27, 0, -1) };
    private static final TurnEntry[] animSet17 = new TurnEntry[] { newAnimFrame(7, 1, 32, 32, 0, -1) };
    /**
     * Holds seven frames. The sprite-0 frame at 55 by 50 (888 by 808) is sixth, not last, and a
     * sprite-25 frame with palette 1 and variant 2 follows it. Frames stay in the order written
     * here.
     */
    private static final TurnEntry[] animSet18 = new TurnEntry[] { newAnimFrame(18, 1, 19, 10, 1, 0), newAnimFrame(19, 1, 12, 9, 1, 0), newAnimFrame(20, 1, 12, 9, 1, 0),
            newAnimFrame(21, 1, 12, 9, 1, 0), newAnimFrame(22, 1, 12, 12, 1, 0), newAnimFrame(0, 1, 55, 50, 0, -1), newAnimFrame(25, 1, 30, 55, 1, 2) };
    /**
     * animSet19 to animSet23 are single sprite-17 frames with variant -1. actorSets gives them 9,
     * 8, 8, 8 and 22 as first values.
     */
    private static final TurnEntry[] animSet19 = new TurnEntry[] { newAnimFrame(17, 1, 15, 28, 0, -1) };
    private static final TurnEntry[] animSet20 = new TurnEntry[] { newAnimFrame(17, 1, 15, 14, 0, -1) };
    private static final TurnEntry[] animSet21 = new TurnEntry[] { newAnimFrame(17, 1, 29, 28, 0, -1) };
    private static final TurnEntry[] animSet22 = new TurnEntry[] { newAnimFrame(17, 1, 35, 28, 0, -1) };
    private static final TurnEntry[] animSet23 = new TurnEntry[] { newAnimFrame(17, 1, 26, 15, 0, -1) };
    /**
     * Reuses the 55 by 50 size from animSet18's sprite-0 frame, which again gives 888 by 808, but
     * with variant -8.
     */
    private static final TurnEntry[] animSet24 = new TurnEntry[] { newAnimFrame(24, 1, 25, 6, 2, -1), newAnimFrame(0, 1, 55, 50, 0, -8) };
    /**
     * animSet25 to animSet31 mix frames from sprites 17 and 23 to 30. Their variants range from -1
     * to 3. In actorSets, animSet24 to animSet32 all take 5 as their first value. Their second
     * values run 5, 4, 4, 4, 4, 3, 3, 0 and 4.
     */
    private static final TurnEntry[] animSet25 = new TurnEntry[] { newAnimFrame(23, 1, 66, 58, 3, 0), newAnimFrame(26, 1, 9, 33, 2, -1), newAnimFrame(27, 1, 10, 6, 2, 0),
            newAnimFrame(25, 1, 9, 4, 2, -1) };
    private static final TurnEntry[] animSet26 = new TurnEntry[] { newAnimFrame(28, 1, 57, 17, 0, 0), newAnimFrame(24, 1, 86, 47, 3, 3), newAnimFrame(17, 1, 55, 37, 3, -1) };
    private static final TurnEntry[] animSet27 = new TurnEntry[] { newAnimFrame(24, 1, 54, 25, 3, 1), newAnimFrame(29, 1, 18, 15, 3, -1) };
    private static final TurnEntry[] animSet28 = new TurnEntry[] { newAnimFrame(24, 1, 87, 9, 0, -1), newAnimFrame(29, 1, 11, 5, 2, 1) };
    private static final TurnEntry[] animSet29 = new TurnEntry[] { newAnimFrame(25, 1, 42, 11, 3, -1), newAnimFrame(30, 1, 22, 40, 2, 0) };
    private static final TurnEntry[] animSet30 = new TurnEntry[] { newAnimFrame(26, 1, 10, 11, 1, 1), newAnimFrame(27, 1, 10, 4, 0, -1) };
    private static final TurnEntry[] animSet31 = new TurnEntry[] { newAnimFrame(28, 1, 52, 60, 3, -1) };
    /**
     * The first frame passes 0 rather than 1 as colorIndex, and it has variant 4. Colour 0 also
     * appears in a few frames of animSet33, animSet34, animSet35, animSet67, animSet69, animSet80,
     * animSet81, animSet82, animSet85, animSet92, animSet93 and animSet95.
     */
    private static final TurnEntry[] animSet32 = new TurnEntry[] { newAnimFrame(32, 0, 38, 27, 0, 4), newAnimFrame(0, 1, 122, 117, 0, -1) };
    /**
     * animSet33 to animSet40 are wrapped with 11 in actorSets. The second value is 4 for animSet33
     * to animSet39 and 0 for animSet40. This set holds five frames, and two of them share sprite
     * 35 at different sizes and palettes.
     */
    private static final TurnEntry[] animSet33 = new TurnEntry[] { newAnimFrame(33, 1, 10, 7, 0, -1), newAnimFrame(33, 1, 32, 25, 0, 3), newAnimFrame(35, 1, 14, 50, 1, 0),
            newAnimFrame(35, 1, 21, 42, 2, 1), newAnimFrame(31, 0, 38, 28, 0, -1) };
    private static final TurnEntry[] animSet34 = new TurnEntry[] { newAnimFrame(34, 1, 10, 7, 0, 0), newAnimFrame(34, 0, 38, 26, 0, -1), newAnimFrame(32, 1, 66, 6, 3, 0),
            newAnimFrame(32, 1, 66, 50, 0, -1) };
    private static final TurnEntry[] animSet35 = new TurnEntry[] { newAnimFrame(33, 1, 43, 24, 3, -1), newAnimFrame(33, 0, 38, 29, 0, 1) };
    private static final TurnEntry[] animSet36 = new TurnEntry[] { newAnimFrame(32, 1, 10, 7, 0, -1), newAnimFrame(32, 1, 9, 50, 1, -1), newAnimFrame(36, 1, 27, 35, 0, 0) };
    private static final TurnEntry[] animSet37 = new TurnEntry[] { newAnimFrame(35, 1, 64, 48, 3, -1), newAnimFrame(37, 1, 11, 6, 0, 0) };
    private static final TurnEntry[] animSet38 = new TurnEntry[] { newAnimFrame(36, 1, 30, 34, 0, -1), newAnimFrame(38, 1, 11, 11, 2, 0) };
    private static final TurnEntry[] animSet39 = new TurnEntry[] { newAnimFrame(37, 1, 43, 42, 1, -1), newAnimFrame(39, 1, 27, 13, 0, 0) };
    private static final TurnEntry[] animSet40 = new TurnEntry[] { newAnimFrame(38, 1, 35, 9, 3, -1) };
    /**
     * Holds two sprite-0 frames, both with variant -1. The first is 36 by 167, which gives 584 by
     * 2680. The second is 23 by 169, which gives 376 by 2712. actorSets wraps this set with 15 and
     * 3.
     */
    private static final TurnEntry[] animSet41 = new TurnEntry[] { newAnimFrame(0, 1, 36, 167, 0, -1), newAnimFrame(0, 1, 23, 169, 0, -1) };
    /**
     * animSet42 to animSet47 share the first value 15 in actorSets. The second value is 3 for
     * animSet42 to animSet44, 4 for animSet45 and animSet46, and 5 for animSet47.
     */
    private static final TurnEntry[] animSet42 = new TurnEntry[] { newAnimFrame(42, 1, 38, 39, 3, 0), newAnimFrame(0, 1, 182, 198, 0, -1) };
    private static final TurnEntry[] animSet43 = new TurnEntry[] { newAnimFrame(41, 1, 17, 11, 0, -1), newAnimFrame(43, 1, 25, 6, 0, 0) };
    private static final TurnEntry[] animSet44 = new TurnEntry[] { newAnimFrame(42, 1, 10, 38, 2, -1), newAnimFrame(45, 1, 13, 32, 2, 0) };
    private static final TurnEntry[] animSet45 = new TurnEntry[] { newAnimFrame(45, 1, 31, 54, 3, -1), newAnimFrame(45, 1, 47, 12, 3, 2) };
    private static final TurnEntry[] animSet46 = new TurnEntry[] { newAnimFrame(43, 1, 56, 11, 3, -1), newAnimFrame(44, 1, 54, 11, 0, 0), newAnimFrame(44, 1, 14, 31, 2, -1),
            newAnimFrame(46, 1, 37, 33, 3, 0) };
    /**
     * The closing sprite-0 frame repeats animSet42's size of 182 by 198 (2920 by 3176), but has
     * variant -7 instead of -1.
     */
    private static final TurnEntry[] animSet47 = new TurnEntry[] { newAnimFrame(45, 1, 55, 53, 2, -1), newAnimFrame(0, 1, 182, 198, 0, -7) };
    /**
     * Steps through sprites 48 to 54 and ends with a sprite-0 frame at 211 by 211, which gives
     * 3384 on both axes. Like the other stepped sets, it is wrapped with 7 and 0.
     */
    private static final TurnEntry[] animSet48 = new TurnEntry[] { newAnimFrame(48, 1, 17, 12, 1, 0), newAnimFrame(49, 1, 12, 9, 1, 0), newAnimFrame(50, 1, 12, 9, 1, 0),
            newAnimFrame(51, 1, 12, 9, 1, 0), newAnimFrame(52, 1, 12, 9, 1, 0), newAnimFrame(53, 1, 12, 9, 1, 0), newAnimFrame(54, 1, 12, 12, 1, 0), newAnimFrame(0, 1, 211, 211, 0, -1) };
    /**
     * animSet49 to animSet55 are single sprite-47 frames with variant -1. They take 9, then 8 five
     * times, then 22 in actorSets.
     */
    private static final TurnEntry[] animSet49 = new TurnEntry[] { newAnimFrame(47, 1, 19, 30, 0, -1) };
    private static final TurnEntry[] animSet50 = new TurnEntry[] { newAnimFrame(47, 1, 12, 16, 0, -1) };
    private static final TurnEntry[] animSet51 = new TurnEntry[] { newAnimFrame(47, 1, 13, 23, 0, -1) };
    private static final TurnEntry[] animSet52 = new TurnEntry[] { newAnimFrame(47, 1, 12, 29, 0, -1) };
    private static final TurnEntry[] animSet53 = new TurnEntry[] { newAnimFrame(47, 1, 21, 15, 0, -1) };
    private static final TurnEntry[] animSet54 = new TurnEntry[] { newAnimFrame(47, 1, 25, 15, 0, -1) };
    private static final TurnEntry[] animSet55 = new TurnEntry[] { newAnimFrame(47, 1, 23, 24, 0, -1) };
    /**
     * Holds a single sprite-0 frame at 23 by 184 (376 by 2952), wrapped with 6 and 0.
     */
    private static final TurnEntry[] animSet56 = new TurnEntry[] { newAnimFrame(0, 1, 23, 184, 0, -1) };
    /**
     * animSet57 and animSet58 are both wrapped with 3 and 0. animSet57 ends with a sprite-0 frame
     * at 145 by 153, which gives 2328 by 2456.
     */
    private static final TurnEntry[] animSet57 = new TurnEntry[] { newAnimFrame(57, 1, 20, 20, 1, 0), newAnimFrame(0, 1, 145, 153, 0, -1) };
    private static final TurnEntry[] animSet58 = new TurnEntry[] { newAnimFrame(56, 1, 26, 23, 0, -1) };
    /**
     * Runs sprites 60 to 65 and only then sprite 59. Sprite 59 is therefore seventh, just before
     * the closing sprite-0 frame at 145 by 156.
     */
    private static final TurnEntry[] animSet59 = new TurnEntry[] { newAnimFrame(60, 1, 12, 9, 1, 0), newAnimFrame(61, 1, 14, 9, 1, 0), newAnimFrame(62, 1, 12, 9, 1, 0),
            newAnimFrame(63, 1, 12, 9, 1, 0), newAnimFrame(64, 1, 12, 9, 1, 0), newAnimFrame(65, 1, 12, 12, 1, 0), newAnimFrame(59, 1, 18, 12, 1, 0), newAnimFrame(0, 1, 145, 156, 0, -1) };
    /**
     * animSet60 to animSet66 are single sprite-58 frames. In actorSets they take 9, 8, 8, 8, 8, 8
     * and 22.
     */
    private static final TurnEntry[] animSet60 = new TurnEntry[] { newAnimFrame(58, 1, 19, 25, 0, -1) };
    private static final TurnEntry[] animSet61 = new TurnEntry[] { newAnimFrame(58, 1, 19, 17, 0, -1) };
    private static final TurnEntry[] animSet62 = new TurnEntry[] { newAnimFrame(58, 1, 14, 17, 0, -1) };
    private static final TurnEntry[] animSet63 = new TurnEntry[] { newAnimFrame(58, 1, 35, 17, 0, -1) };
    private static final TurnEntry[] animSet64 = new TurnEntry[] { newAnimFrame(58, 1, 15, 11, 0, -1) };
    private static final TurnEntry[] animSet65 = new TurnEntry[] { newAnimFrame(58, 1, 11, 11, 0, -1) };
    private static final TurnEntry[] animSet66 = new TurnEntry[] { newAnimFrame(58, 1, 32, 11, 0, -1) };
    /**
     * Holds five frames. The last two share sprite 0 and the size 192 by 177, which gives 3080 by
     * 2840, but differ in variant: -1 and then -6. A sprite-68 frame with colour 0 and variant -2
     * comes before them.
     */
    private static final TurnEntry[] animSet67 = new TurnEntry[] { newAnimFrame(67, 1, 36, 8, 3, 0), newAnimFrame(70, 1, 38, 34, 3, -1), newAnimFrame(68, 0, 20, 17, 1, -2),
            newAnimFrame(0, 1, 192, 177, 0, -1), newAnimFrame(0, 1, 192, 177, 0, -6) };
    /**
     * animSet67 to animSet71 are all wrapped with 6 and 4 in actorSets.
     */
    private static final TurnEntry[] animSet68 = new TurnEntry[] { newAnimFrame(66, 1, 41, 17, 2, -1), newAnimFrame(69, 1, 12, 9, 0, 0) };
    private static final TurnEntry[] animSet69 = new TurnEntry[] { newAnimFrame(69, 1, 14, 9, 3, -1), newAnimFrame(70, 0, 21, 6, 0, 1) };
    private static final TurnEntry[] animSet70 = new TurnEntry[] { newAnimFrame(67, 1, 10, 36, 2, -1), newAnimFrame(68, 1, 25, 9, 3, 0) };
    /**
     * The second frame's variant is 32767, the largest short value. animSet81 uses the same value
     * on fourteen of its frames.
     */
    private static final TurnEntry[] animSet71 = new TurnEntry[] { newAnimFrame(66, 1, 13, 27, 1, 1), newAnimFrame(68, 1, 25, 9, 3, 32767) };
    /**
     * Steps through sprites 72 to 76. Sprites 73 and 75 appear twice: the second copy is wider (21
     * against 11, and 18 against 11) and carries variant 1. The set then continues with sprites
     * 116 and 117 before a sprite-0 frame at 214 by 22 (3432 by 360).
     */
    private static final TurnEntry[] animSet72 = new TurnEntry[] { newAnimFrame(72, 1, 18, 12, 1, 0), newAnimFrame(73, 1, 11, 9, 1, 0), newAnimFrame(73, 1, 21, 9, 1, 1),
            newAnimFrame(74, 1, 12, 9, 1, 0), newAnimFrame(75, 1, 11, 9, 1, 0), newAnimFrame(75, 1, 18, 9, 1, 1), newAnimFrame(76, 1, 12, 12, 1, 0), newAnimFrame(116, 1, 12, 9, 1, 0),
            newAnimFrame(117, 1, 14, 9, 1, 0), newAnimFrame(0, 1, 214, 22, 0, -1) };
    /**
     * animSet73 to animSet79 are sprite-71 frames with variant -1. animSet74 and animSet76 hold
     * two frames each, whose widths are 21 and 27, and 39 and 41. animSet73 to animSet77 take 9,
     * 8, 8, 8 and 22 in actorSets. animSet78 and animSet79 are placed near the end of that array
     * with 8.
     */
    private static final TurnEntry[] animSet73 = new TurnEntry[] { newAnimFrame(71, 1, 35, 50, 0, -1) };
    private static final TurnEntry[] animSet74 = new TurnEntry[] { newAnimFrame(71, 1, 21, 50, 0, -1), newAnimFrame(71, 1, 27, 50, 0, -1) };
    private static final TurnEntry[] animSet75 = new TurnEntry[] { newAnimFrame(71, 1, 14, 33, 0, -1) };
    private static final TurnEntry[] animSet76 = new TurnEntry[] { newAnimFrame(71, 1, 39, 39, 0, -1), newAnimFrame(71, 1, 41, 39, 0, -1) };
    private static final TurnEntry[] animSet77 = new TurnEntry[] { newAnimFrame(71, 1, 24, 15, 0, -1) };
    private static final TurnEntry[] animSet78 = new TurnEntry[] { newAnimFrame(71, 1, 49, 50, 0, -1) };
    private static final TurnEntry[] animSet79 = new TurnEntry[] { newAnimFrame(71, 1, 58, 50, 0, -1) };
    /**
     * The first frame uses colour 0 and variant 15, which is the largest small positive variant in
     * the file.
     */
    private static final TurnEntry[] animSet80 = new TurnEntry[] { newAnimFrame(78, 0, 23, 20, 0, 15), newAnimFrame(0, 1, 122, 39, 0, -1) };
    /**
     * Holds sixteen frames in this order: one sprite-79 frame, then fourteen sprite-78 frames of
     * varying size and palette, each with variant 32767, then a final sprite-77 frame with colour
     * 0 and variant -1. actorSets wraps animSet80 to animSet82 with 31, and their second values
     * are 0, 3 and 3.
     */
    private static final TurnEntry[] animSet81 = new TurnEntry[] { newAnimFrame(79, 1, 35, 32, 1, 0), newAnimFrame(78, 1, 26, 20, 2, 32767), newAnimFrame(78, 1, 23, 17, 3, 32767),
            newAnimFrame(78, 1, 23, 25, 2, 32767), newAnimFrame(78, 1, 20, 20, 3, 32767), newAnimFrame(78, 1, 9, 31, 2, 32767), newAnimFrame(78, 1, 20, 20, 3, 32767),
            newAnimFrame(78, 1, 15, 10, 0, 32767), newAnimFrame(78, 1, 13, 9, 1, 32767), newAnimFrame(78, 1, 17, 9, 0, 32767), newAnimFrame(78, 1, 23, 16, 3, 32767),
            newAnimFrame(78, 1, 9, 31, 2, 32767), newAnimFrame(78, 1, 26, 20, 2, 32767), newAnimFrame(78, 1, 36, 34, 1, 32767), newAnimFrame(78, 1, 26, 20, 2, 32767),
            newAnimFrame(77, 0, 11, 8, 0, -1) };
    private static final TurnEntry[] animSet82 = new TurnEntry[] { newAnimFrame(78, 1, 34, 31, 2, -1), newAnimFrame(77, 0, 11, 8, 0, -2) };
    /**
     * animSet83 to animSet85 are wrapped with 12 and 3. animSet86 is wrapped with 6 and 3, and
     * animSet87 and animSet88 with 6 and 0.
     */
    private static final TurnEntry[] animSet83 = new TurnEntry[] { newAnimFrame(81, 1, 32, 48, 2, 0), newAnimFrame(0, 1, 184, 57, 0, -1) };
    private static final TurnEntry[] animSet84 = new TurnEntry[] { newAnimFrame(80, 1, 27, 48, 3, -1), newAnimFrame(82, 1, 18, 6, 2, 0) };
    private static final TurnEntry[] animSet85 = new TurnEntry[] { newAnimFrame(81, 1, 30, 9, 0, -1), newAnimFrame(92, 0, 29, 27, 0, 0) };
    private static final TurnEntry[] animSet86 = new TurnEntry[] { newAnimFrame(0, 1, 47, 22, 0, -1) };
    private static final TurnEntry[] animSet87 = new TurnEntry[] { newAnimFrame(85, 1, 12, 58, 2, -1) };
    private static final TurnEntry[] animSet88 = new TurnEntry[] { newAnimFrame(84, 1, 15, 61, 3, 0), newAnimFrame(0, 1, 89, 45, 0, -1) };
    /**
     * Holds five sprite-0 frames, all with variant -1, whose sizes grow from 72 by 43 to 109 by
     * 60. That is 1160 by 696 up to 1752 by 968.
     */
    private static final TurnEntry[] animSet89 = new TurnEntry[] { newAnimFrame(0, 1, 72, 43, 0, -1), newAnimFrame(0, 1, 85, 42, 0, -1), newAnimFrame(0, 1, 85, 52, 0, -1),
            newAnimFrame(0, 1, 98, 53, 0, -1), newAnimFrame(0, 1, 109, 60, 0, -1) };
    private static final TurnEntry[] animSet90 = new TurnEntry[] { newAnimFrame(0, 1, 93, 149, 0, -1) };
    private static final TurnEntry[] animSet91 = new TurnEntry[] { newAnimFrame(0, 1, 95, 179, 0, -1) };
    /**
     * animSet92 to animSet94 are wrapped with 12 and 6. animSet92 ends with a sprite-0 frame at 95
     * by 230, which gives 1528 by 3688, the largest coordinate produced in this file.
     */
    private static final TurnEntry[] animSet92 = new TurnEntry[] { newAnimFrame(90, 1, 31, 23, 3, 0), newAnimFrame(90, 0, 39, 64, 0, 1), newAnimFrame(0, 1, 95, 230, 0, -1) };
    private static final TurnEntry[] animSet93 = new TurnEntry[] { newAnimFrame(89, 1, 10, 11, 2, -1), newAnimFrame(89, 0, 41, 58, 0, -1), newAnimFrame(91, 1, 13, 9, 2, 0) };
    private static final TurnEntry[] animSet94 = new TurnEntry[] { newAnimFrame(90, 1, 68, 90, 1, -1) };
    /**
     * animSet95 to animSet99 take 16 in actorSets, with second values 2, 3, 3, 3 and 4. animSet99
     * ends with a sprite-0 frame that reuses animSet83's size of 184 by 57, but with variant -8.
     */
    private static final TurnEntry[] animSet95 = new TurnEntry[] { newAnimFrame(82, 0, 17, 15, 0, -1), newAnimFrame(93, 1, 30, 8, 0, 0) };
    private static final TurnEntry[] animSet96 = new TurnEntry[] { newAnimFrame(92, 1, 30, 8, 0, -1), newAnimFrame(94, 1, 34, 30, 0, 0) };
    private static final TurnEntry[] animSet97 = new TurnEntry[] { newAnimFrame(93, 1, 29, 44, 1, -1), newAnimFrame(95, 1, 11, 15, 1, 0) };
    private static final TurnEntry[] animSet98 = new TurnEntry[] { newAnimFrame(94, 1, 19, 36, 2, -1), newAnimFrame(96, 1, 16, 58, 1, 0) };
    private static final TurnEntry[] animSet99 = new TurnEntry[] { newAnimFrame(95, 1, 44, 48, 2, -1), newAnimFrame(0, 1, 184, 57, 0, -8) };
    private static final TurnEntry[] animSet100 = new TurnEntry[] { newAnimFrame(0, 1, 161, 111, 0, -1) };
    /**
     * Steps through sprites 99 to 105 and ends with a sprite-0 frame at 203 by 143. As a stepped
     * set it is wrapped with 7 and 0.
     */
    private static final TurnEntry[] animSet101 = new TurnEntry[] { newAnimFrame(99, 1, 19, 12, 1, 0), newAnimFrame(100, 1, 12, 9, 1, 0), newAnimFrame(101, 1, 13, 9, 1, 0),
            newAnimFrame(102, 1, 12, 9, 1, 0), newAnimFrame(103, 1, 12, 9, 1, 0), newAnimFrame(104, 1, 12, 9, 1, 0), newAnimFrame(105, 1, 12, 12, 1, 0), newAnimFrame(0, 1, 203, 143, 0, -1) };
    /**
     * animSet102 to animSet108 are single sprite-98 frames. They take 9, then 8 five times, then
     * 22.
     */
    private static final TurnEntry[] animSet102 = new TurnEntry[] { newAnimFrame(98, 1, 27, 10, 0, -1) };
    private static final TurnEntry[] animSet103 = new TurnEntry[] { newAnimFrame(98, 1, 39, 25, 0, -1) };
    private static final TurnEntry[] animSet104 = new TurnEntry[] { newAnimFrame(98, 1, 23, 25, 0, -1) };
    private static final TurnEntry[] animSet105 = new TurnEntry[] { newAnimFrame(98, 1, 13, 29, 0, -1) };
    private static final TurnEntry[] animSet106 = new TurnEntry[] { newAnimFrame(98, 1, 41, 11, 0, -1) };
    private static final TurnEntry[] animSet107 = new TurnEntry[] { newAnimFrame(98, 1, 43, 23, 0, -1) };
    private static final TurnEntry[] animSet108 = new TurnEntry[] { newAnimFrame(98, 1, 34, 16, 0, -1) };
    /**
     * Steps through sprites 107 to 111 and ends with a sprite-0 frame at 73 by 153.
     */
    private static final TurnEntry[] animSet109 = new TurnEntry[] { newAnimFrame(107, 1, 18, 12, 1, 0), newAnimFrame(108, 1, 12, 9, 1, 0), newAnimFrame(109, 1, 12, 9, 1, 0),
            newAnimFrame(110, 1, 12, 9, 1, 0), newAnimFrame(111, 1, 12, 9, 1, 0), newAnimFrame(0, 1, 73, 153, 0, -1) };
    /**
     * animSet110 to animSet114 are single sprite-106 frames. They take 9 and then 8 four times; no
     * 22 closes this run.
     */
    private static final TurnEntry[] animSet110 = new TurnEntry[] { newAnimFrame(106, 1, 17, 20, 0, -1) };
    private static final TurnEntry[] animSet111 = new TurnEntry[] { newAnimFrame(106, 1, 28, 18, 0, -1) };
    private static final TurnEntry[] animSet112 = new TurnEntry[] { newAnimFrame(106, 1, 23, 10, 0, -1) };
    private static final TurnEntry[] animSet113 = new TurnEntry[] { newAnimFrame(106, 1, 23, 27, 0, -1) };
    private static final TurnEntry[] animSet114 = new TurnEntry[] { newAnimFrame(106, 1, 28, 32, 0, -1) };
    /**
     * Repeats sprite 113 at widths 11 and 18, with variant 1 on the second copy, in the same way
     * as the doubled sprites in animSet72. actorSets wraps it with 7.
     */
    private static final TurnEntry[] animSet115 = new TurnEntry[] { newAnimFrame(113, 1, 11, 9, 1, 0), newAnimFrame(113, 1, 18, 9, 1, 1), newAnimFrame(0, 1, 230, 92, 0, -1) };
    /**
     * Two sprite-112 frames whose widths differ by one cell, 60 and 61, which gives 968 and 984.
     */
    private static final TurnEntry[] animSet116 = new TurnEntry[] { newAnimFrame(112, 1, 60, 9, 0, -1), newAnimFrame(112, 1, 61, 9, 0, -1) };
    private static final TurnEntry[] animSet117 = new TurnEntry[] { newAnimFrame(115, 1, 11, 11, 1, 0), newAnimFrame(0, 1, 18, 45, 0, -1) };
    private static final TurnEntry[] animSet118 = new TurnEntry[] { newAnimFrame(114, 1, 15, 6, 0, -1) };
    /**
     * animSet119 and animSet120 have identical contents but are separate arrays. They match
     * animSet01's filler size of 145 by 145 but use variant -1. actorSets wraps them with 30 and
     * with 4.
     */
    private static final TurnEntry[] animSet119 = new TurnEntry[] { newAnimFrame(0, 1, 145, 145, 0, -1) };
    private static final TurnEntry[] animSet120 = new TurnEntry[] { newAnimFrame(0, 1, 145, 145, 0, -1) };
    /**
     * Has 120 entries, and the position of each does not always match its set number. animSet01 to
     * animSet77 fill positions 0 to 76, and animSet80 to animSet118 fill positions 77 to 115.
     * animSet78, animSet79, animSet119 and animSet120 then fill positions 116 to 119. So
     * actorSets[77] is animSet80. Inserting or moving an entry shifts every later index.
     */
    public static final AnimGroup[] actorSets = new AnimGroup[] { new AnimGroup(animSet01, 4, 0), new AnimGroup(animSet02, 15, 4), new AnimGroup(animSet03, 15, 4), new AnimGroup(animSet04, 15, 5), new AnimGroup(animSet05, 15, 5),
            new AnimGroup(animSet06, 15, 6), new AnimGroup(animSet07, 3, 0), new AnimGroup(animSet08, 7, 0), new AnimGroup(animSet09, 9, 0), new AnimGroup(animSet10, 8, 0),
            new AnimGroup(animSet11, 8, 0), new AnimGroup(animSet12, 8, 0), new AnimGroup(animSet13, 8, 0), new AnimGroup(animSet14, 8, 0), new AnimGroup(animSet15, 8, 0), new AnimGroup(animSet16, 8, 0),
            new AnimGroup(animSet17, 22, 0), new AnimGroup(animSet18, 7, 0), new AnimGroup(animSet19, 9, 0), new AnimGroup(animSet20, 8, 0), new AnimGroup(animSet21, 8, 0), new AnimGroup(animSet22, 8, 0),
            new AnimGroup(animSet23, 22, 0), new AnimGroup(animSet24, 5, 5), new AnimGroup(animSet25, 5, 4), new AnimGroup(animSet26, 5, 4), new AnimGroup(animSet27, 5, 4), new AnimGroup(animSet28, 5, 4),
            new AnimGroup(animSet29, 5, 3), new AnimGroup(animSet30, 5, 3), new AnimGroup(animSet31, 5, 0), new AnimGroup(animSet32, 5, 4), new AnimGroup(animSet33, 11, 4),
            new AnimGroup(animSet34, 11, 4), new AnimGroup(animSet35, 11, 4), new AnimGroup(animSet36, 11, 4), new AnimGroup(animSet37, 11, 4), new AnimGroup(animSet38, 11, 4),
            new AnimGroup(animSet39, 11, 4), new AnimGroup(animSet40, 11, 0), new AnimGroup(animSet41, 15, 3), new AnimGroup(animSet42, 15, 3), new AnimGroup(animSet43, 15, 3),
            new AnimGroup(animSet44, 15, 3), new AnimGroup(animSet45, 15, 4), new AnimGroup(animSet46, 15, 4), new AnimGroup(animSet47, 15, 5), new AnimGroup(animSet48, 7, 0),
            new AnimGroup(animSet49, 9, 0), new AnimGroup(animSet50, 8, 0), new AnimGroup(animSet51, 8, 0), new AnimGroup(animSet52, 8, 0), new AnimGroup(animSet53, 8, 0), new AnimGroup(animSet54, 8, 0),
            new AnimGroup(animSet55, 22, 0), new AnimGroup(animSet56, 6, 0), new AnimGroup(animSet57, 3, 0), new AnimGroup(animSet58, 3, 0), new AnimGroup(animSet59, 7, 0), new AnimGroup(animSet60, 9, 0),
            new AnimGroup(animSet61, 8, 0), new AnimGroup(animSet62, 8, 0), new AnimGroup(animSet63, 8, 0), new AnimGroup(animSet64, 8, 0), new AnimGroup(animSet65, 8, 0), new AnimGroup(animSet66, 22, 0),
            new AnimGroup(animSet67, 6, 4), new AnimGroup(animSet68, 6, 4), new AnimGroup(animSet69, 6, 4), new AnimGroup(animSet70, 6, 4), new AnimGroup(animSet71, 6, 4),
            new AnimGroup(animSet72, 7, 0), new AnimGroup(animSet73, 9, 0), new AnimGroup(animSet74, 8, 0), new AnimGroup(animSet75, 8, 0), new AnimGroup(animSet76, 8, 0),
            new AnimGroup(animSet77, 22, 0), new AnimGroup(animSet80, 31, 0), new AnimGroup(animSet81, 31, 3), new AnimGroup(animSet82, 31, 3), new AnimGroup(animSet83, 12, 3),
            new AnimGroup(animSet84, 12, 3), new AnimGroup(animSet85, 12, 3), new AnimGroup(animSet86, 6, 3), new AnimGroup(animSet87, 6, 0), new AnimGroup(animSet88, 6, 0),
            new AnimGroup(animSet89, 6, 0), new AnimGroup(animSet90, 6, 0), new AnimGroup(animSet91, 31, 0), new AnimGroup(animSet92, 12, 6), new AnimGroup(animSet93, 12, 6),
            new AnimGroup(animSet94, 12, 6), new AnimGroup(animSet95, 16, 2), new AnimGroup(animSet96, 16, 3), new AnimGroup(animSet97, 16, 3), new AnimGroup(animSet98, 16, 3),
            new AnimGroup(animSet99, 16, 4), new AnimGroup(animSet100, 6, 0), new AnimGroup(animSet101, 7, 0), new AnimGroup(animSet102, 9, 0), new AnimGroup(animSet103, 8, 0),
            new AnimGroup(animSet104, 8, 0), new AnimGroup(animSet105, 8, 0), new AnimGroup(animSet106, 8, 0), new AnimGroup(animSet107, 8, 0), new AnimGroup(animSet108, 22, 0),
            new AnimGroup(animSet109, 7, 0), new AnimGroup(animSet110, 9, 0), new AnimGroup(animSet111, 8, 0), new AnimGroup(animSet112, 8, 0), new AnimGroup(animSet113, 8, 0),
            new AnimGroup(animSet114, 8, 0), new AnimGroup(animSet115, 7, 0), new AnimGroup(animSet116, 8, 0), new AnimGroup(animSet117, 7, 0), new AnimGroup(animSet118, 8, 0),
            new AnimGroup(animSet78, 8, 0), new AnimGroup(animSet79, 8, 0), new AnimGroup(animSet119, 30, 0), new AnimGroup(animSet120, 4, 0) };
    /**
     * Has 512 entries and maps index i to i everywhere except positions 352 to 357 and 368 to 373.
     * For example, offsetTableD[352] is 24 and offsetTableD[368] is 387. Every value is below 512,
     * so each result is also a valid index into this table.
     */
    public static final short[] offsetTableD = new short[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
            40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
            60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
            80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99,
            100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119,
            120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139,
            140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159,
            160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179,
            180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199,
            200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219,
            220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239,
            240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259,
            260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279,
            280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299,
            300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319,
            320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339,
            340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 350, 351, 24, 25, 26, 18, 225, 16, 358, 359,
            360, 361, 362, 363, 364, 365, 366, 367, 387, 388, 389, 34, 241, 47, 374, 375, 376, 377, 378, 379,
            380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 397, 398, 399,
            400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419,
            420, 421, 422, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435, 436, 437, 438, 439,
            440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456, 457, 458, 459,
            460, 461, 462, 463, 464, 465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479,
            480, 481, 482, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493, 494, 495, 496, 497, 498, 499,
            500, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511 };
    /**
     * Matches offsetTableD except at positions 352 to 354 and 368 to 370, which keep the identity
     * value here. So offsetTableE[352] is 352 where offsetTableD[352] is 24. Positions 355 to 357
     * (18, 225, 16) and 371 to 373 (34, 241, 47) agree with offsetTableD.
     */
    public static final short[] offsetTableE = new short[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
            40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
            60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
            80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99,
            100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119,
            120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139,
            140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159,
            160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178, 179,
            180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199,
            200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219,
            220, 221, 222, 223, 224, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239,
            240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 255, 256, 257, 258, 259,
            260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271, 272, 273, 274, 275, 276, 277, 278, 279,
            280, 281, 282, 283, 284, 285, 286, 287, 288, 289, 290, 291, 292, 293, 294, 295, 296, 297, 298, 299,
            300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312, 313, 314, 315, 316, 317, 318, 319,
            320, 321, 322, 323, 324, 325, 326, 327, 328, 329, 330, 331, 332, 333, 334, 335, 336, 337, 338, 339,
            340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 350, 351, 352, 353, 354, 18, 225, 16, 358, 359,
            360, 361, 362, 363, 364, 365, 366, 367, 368, 369, 370, 34, 241, 47, 374, 375, 376, 377, 378, 379,
            380, 381, 382, 383, 384, 385, 386, 387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 397, 398, 399,
            400, 401, 402, 403, 404, 405, 406, 407, 408, 409, 410, 411, 412, 413, 414, 415, 416, 417, 418, 419,
            420, 421, 422, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 433, 434, 435, 436, 437, 438, 439,
            440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450, 451, 452, 453, 454, 455, 456, 457, 458, 459,
            460, 461, 462, 463, 464, 465, 466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478, 479,
            480, 481, 482, 483, 484, 485, 486, 487, 488, 489, 490, 491, 492, 493, 494, 495, 496, 497, 498, 499,
            500, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511 };
    /**
     * Each stat row holds 16 increasing values. This row grows by roughly a fifth each step, from
     * 15 to 303. For example, 247 * 1.2 is about 296, and the next value is 303.
     */
    private static final short[] statRow1 = new short[] { 15, 18, 22, 27, 33, 40, 49, 60, 73, 89, 109, 134, 164, 201, 247, 303 };
    private static final short[] statRow2 = new short[] { 12, 14, 16, 19, 22, 26, 31, 37, 44, 52, 62, 74, 88, 105, 126, 151 };
    /**
     * From index 3 onward this row equals statRow2 from index 0. For example, statRow3[3] is 12,
     * which equals statRow2[0], and statRow3[15] is 88, which equals statRow2[12].
     */
    private static final short[] statRow3 = new short[] { 8, 9, 10, 12, 14, 16, 19, 22, 26, 31, 37, 44, 52, 62, 74, 88 };
    private static final short[] statRow4 = new short[] { 4, 5, 6, 7, 8, 10, 11, 13, 16, 19, 23, 27, 32, 38, 46, 55 };
    private static final short[] statRow5 = new short[] { 2, 2, 3, 3, 4, 5, 5, 6, 8, 9, 11, 13, 16, 19, 23, 27 };
    /**
     * Stays at 1 for the first ten entries, then rises as 2, 4, 6, 8, 10 and 14.
     */
    private static final short[] statRow6 = new short[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 4, 6, 8, 10, 14 };
    /**
     * Both tables hold the row arrays themselves, not copies, and they must come after the row
     * declarations. statTablesG refers to the same six arrays in a different order, so a write to
     * statRow3 shows up in statTablesF[2], statTablesG[0] and statTablesG[1] at once.
     */
    public static final short[][] statTablesF = new short[][] { statRow1, statRow2, statRow3, statRow4, statRow5, statRow6 };
    public static final short[][] statTablesG = new short[][] { statRow3, statRow3, statRow2, statRow2, statRow1, statRow5, statRow5, statRow5, statRow5, statRow4, statRow5, statRow6 };
    /**
     * Holds 45 pairs. The first values fall in the ranges 119 to 127, 256 to 272 and 592 to 615.
     * First values are not unique: 597 appears once with 23 and once with 17.
     */
    public static final Offset[] itemEntries = new Offset[] { new Offset(127, 16), new Offset(126, 30), new Offset(125, 26), new Offset(124, 12), new Offset(122, 13), new Offset(121, 21),
            new Offset(120, 15), new Offset(119, 29), new Offset(123, 18), new Offset(256, 13), new Offset(257, 13), new Offset(258, 13), new Offset(259, 13), new Offset(260, 21), new Offset(261, 21),
            new Offset(262, 21), new Offset(263, 21), new Offset(264, 21), new Offset(265, 15), new Offset(266, 15), new Offset(267, 15), new Offset(268, 15), new Offset(269, 29), new Offset(270, 29),
            new Offset(271, 29), new Offset(272, 29), new Offset(592, 12), new Offset(593, 26), new Offset(594, 27), new Offset(597, 23), new Offset(601, 23), new Offset(600, 23), new Offset(599, 26),
            new Offset(598, 12), new Offset(595, 17), new Offset(596, 17), new Offset(597, 17), new Offset(608, 18), new Offset(609, 18), new Offset(610, 18), new Offset(611, 18), new Offset(612, 18),
            new Offset(613, 18), new Offset(614, 18), new Offset(615, 18) };
    /**
     * Holds sixteen pairs. Their second values match actorSlotsJ position by position: 0 for the
     * first nine, then 1, 1, 1, 4, 0, 3 and 2.
     */
    public static final OffsetPair[] actorSlotsI = new OffsetPair[] { new OffsetPair(0, 0), new OffsetPair(0, 0), new OffsetPair(0, 0), new OffsetPair(0, 0), new OffsetPair(1, 0),
            new OffsetPair(1, 0), new OffsetPair(2, 0), new OffsetPair(3, 0), new OffsetPair(4, 0), new OffsetPair(5, 1), new OffsetPair(6, 1), new OffsetPair(7, 1), new OffsetPair(8, 4),
            new OffsetPair(9, 0), new OffsetPair(10, 3), new OffsetPair(11, 2) };
    /**
     * The first values here cluster at 33 to 38 where actorSlotsI counts up from 0 to 10. The
     * first two entries (0, 0) and the last entry (11, 2) are the same in both tables.
     */
    public static final OffsetPair[] actorSlotsJ = new OffsetPair[] { new OffsetPair(0, 0), new OffsetPair(0, 0), new OffsetPair(33, 0), new OffsetPair(33, 0), new OffsetPair(33, 0),
            new OffsetPair(33, 0), new OffsetPair(35, 0), new OffsetPair(35, 0), new OffsetPair(35, 0), new OffsetPair(34, 1), new OffsetPair(34, 1), new OffsetPair(34, 1), new OffsetPair(38, 4),
            new OffsetPair(37, 0), new OffsetPair(36, 3), new OffsetPair(11, 2) };
    /**
     * Holds 64 entries that never decrease from 0 to 7. There are twelve each of 0 to 3, six each
     * of 4 and 5, three of 6 and one of 7. So index 47 gives 3, index 48 gives 4 and index 63
     * gives 7. Any index of 64 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final byte[] levelBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4,
            4, 4, 5, 5, 5, 5, 5, 5, 6, 6, 6, 7 };
    /**
     * Each row holds eight shorts, and many rows repeat earlier ones or are all zero. spriteRowsB
     * and spriteRowsC are separate arrays that mostly match this one, so an edit here does not
     * carry over to them.
     */
    public static final short[][] spriteRowsA = new short[][] { { 227, 49, 112, 46, 112, 96, 54, 159 }, { 227, 49, 112, 46, 112, 96, 54, 159 }, { 137, 112, 60, 96, 60, 57, 57, 58 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 137, 112, 60, 96, 60, 57, 57, 58 }, { 227, 49, 112, 46, 112, 96, 54, 159 },
            { 227, 49, 112, 46, 112, 96, 54, 159 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 227, 49, 112, 46, 112, 96, 54, 159 }, { 55, 55, 37, 37, 54, 54, 56, 183 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 55, 55, 37, 37, 54, 54, 56, 183 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 5, 130, 0, 6, 7, 128, 134 }, { 1, 5, 130, 0, 6, 7, 128, 134 },
            { 131, 13, 135, 12, 135, 11, 11, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 130, 3, 6, 128 }, { 9, 7, 2, 134, 131, 131, 12, 135 }, { 9, 7, 2, 134, 131, 131, 12, 135 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 13, 20, 131, 142, 12, 12, 11, 17 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 },
            { 23, 99, 149, 30, 149, 155, 155, 154 }, };
    /**
     * Differs from spriteRowsA only in rows 5 and 9. Row 5 is 137, 112, 60, 60, 60, … where A has
     * 60, 96, 60. Row 9 is 227, 49, 112, 112, 112, 54, 54, 159.
     */
    public static final short[][] spriteRowsB = new short[][] { { 227, 49, 112, 46, 112, 96, 54, 159 }, { 227, 49, 112, 46, 112, 96, 54, 159 }, { 137, 112, 60, 96, 60, 57, 57, 58 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 137, 112, 60, 60, 60, 57, 57, 58 }, { 227, 49, 112, 46, 112, 96, 54, 159 },
            { 227, 49, 112, 46, 112, 96, 54, 159 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 227, 49, 112, 112, 112, 54, 54, 159 }, { 55, 55, 37, 37, 54, 54, 56, 183 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 55, 55, 37, 37, 54, 54, 56, 183 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 5, 130, 0, 6, 7, 128, 134 }, { 1, 5, 130, 0, 6, 7, 128, 134 },
            { 131, 13, 135, 12, 135, 11, 11, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 130, 3, 6, 128 }, { 9, 7, 2, 134, 131, 131, 12, 135 }, { 9, 7, 2, 134, 131, 131, 12, 135 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 13, 20, 131, 142, 12, 12, 11, 17 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 },
            { 23, 99, 149, 30, 149, 155, 155, 154 }, };
    /**
     * Differs from spriteRowsA in row 5, which here is 137, 112, 96, 96, 96, 57, 57, 58. It also
     * differs in rows 16 and 17, which start 153, 153, 153, 153 where A has 113, 153, 113, 153.
     */
    public static final short[][] spriteRowsC = new short[][] { { 227, 49, 112, 46, 112, 96, 54, 159 }, { 227, 49, 112, 46, 112, 96, 54, 159 }, { 137, 112, 60, 96, 60, 57, 57, 58 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 137, 112, 96, 96, 96, 57, 57, 58 }, { 227, 49, 112, 46, 112, 96, 54, 159 },
            { 227, 49, 112, 46, 112, 96, 54, 159 }, { 113, 153, 113, 153, 162, 162, 183, 177 }, { 227, 49, 112, 46, 112, 96, 54, 159 }, { 55, 55, 37, 37, 54, 54, 56, 183 },
            { 239, 96, 103, 57, 103, 58, 183, 177 }, { 239, 96, 103, 57, 103, 58, 183, 177 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 153, 153, 153, 153, 162, 162, 183, 177 }, { 153, 153, 153, 153, 162, 162, 183, 177 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 55, 55, 37, 37, 54, 54, 56, 183 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 241, 189, 241, 189, 184, 184, 188, 62 }, { 241, 189, 241, 189, 184, 184, 188, 62 },
            { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 1, 5, 130, 0, 6, 7, 128, 134 }, { 1, 5, 130, 0, 6, 7, 128, 134 },
            { 131, 13, 135, 12, 135, 11, 11, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 178, 158, 178, 158, 173, 173, 61, 240 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 130, 3, 6, 128 }, { 9, 7, 2, 134, 131, 131, 12, 135 }, { 9, 7, 2, 134, 131, 131, 12, 135 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 }, { 136, 138, 19, 138, 140, 139, 25, 230 },
            { 131, 13, 135, 12, 135, 11, 18, 19 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 13, 20, 131, 142, 12, 12, 11, 17 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 131, 13, 135, 12, 135, 11, 18, 19 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 23, 99, 149, 30, 149, 155, 155, 154 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 142, 12, 142, 15, 11, 18, 19, 26 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 131, 13, 135, 12, 135, 11, 18, 19 }, { 142, 12, 142, 15, 11, 18, 19, 26 }, { 23, 99, 149, 30, 149, 155, 155, 154 },
            { 23, 99, 149, 30, 149, 155, 155, 154 }, };
    /**
     * Two rows of eight, in the same eight-wide shape as the sprite rows.
     */
    public static final short[][] colorSets = new short[][] { { 160, 160, 101, 65, 101, 98, 98, 226 }, { 32, 95, 32, 95, 165, 224, 223, 229 }, };
    public static final short[][] shadePalettes = new short[][] { { 91, 220, 92, 221, 94, 219, 93, 222 }, };
    /**
     * Holds small byte codes, mostly 0 or between 12 and 32, plus single 2, 9, 10 and 39 entries.
     * Equal codes tend to come in runs, such as five 12s starting at index 1.
     */
    public static final byte[] tileFlags = new byte[] { 0, 12, 12, 12, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 14, 14, 14, 14, 14, 14, 14, 14, 16, 17, 17, 17, 17, 17, 17, 17, 17,
            19, 20, 20, 20, 20, 20, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 22, 22, 22, 22, 22, 0, 0, 0, 0, 0, 0, 23, 23, 23,
            24, 24, 24, 25, 0, 0, 0, 0, 26, 27, 27, 27, 28, 28, 28, 28, 28, 0, 30, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 12, 32, 10,
            0, 0, 25, 25, 31, 20, 20, 20, 20, 0, 0, 0, 0, 0, 14, 14, 14, 0, 17, 17,
            17, 0, 27, 14, 39, 22, 14, 28, 14, 0, 0, 0, 0, 0, 26, 0, 9, 20, 22, 22,
            20, 25, 0, 12, 12, 12, 12, 12, 2, 28, 28, 28, 28, 0, 25, 25, 25, 27, 0, 12,
            22, 22, 22, 22, 22, 22, 27, 27, 27, 0, 0, 0, 12, 12, 12, 12, 12, 27, 27, 12,
            12, 27, 27, 12, 23, 20, 12, 23, 23, 26, 27, 26, 23, 28, 26, 26, 26, 26, 23, 23,
            23, 23, 0, 17, };
    /**
     * These blank finals have no initializer. Each is assigned exactly once in a static block
     * placed after the private rows it matches. Java requires that assignment before
     * initialization ends, and paletteSets reads them, so those blocks must stay above
     * paletteSets.
     */
    public static final byte[] spellFlags;
    public static final byte[] slotFlagsA;
    public static final byte[] slotFlagsB;
    public static final byte[] byteRowA;
    public static final byte[] byteRowB;
    public static final byte[] byteRowC;
    public static final byte[] byteRowD;
    public static final byte[] byteRowE;
    public static final byte[] byteRowF;
    public static final byte[] byteRowG;
    public static final byte[] byteRowH;
    public static final byte[] itemFlagA;
    public static final byte[] itemFlagB;
    public static final byte[] itemFlagC;
    public static final byte[] itemFlagD;
    public static final byte[] itemFlagE;
    public static final byte[] itemFlagF;
    public static final byte[] itemFlagG;
    /**
     * Rows of eight, most of them all zero. The non-zero rows come in runs, for example rows 1 to
     * 5, and rows 23 to 46 after a block of zero rows. Some runs repeat a row, such as rows 25 to
     * 27.
     */
    public static final short[][] paletteRowsA = new short[][] { { 0, 0, 0, 0, 0, 0, 0, 0 }, { 21, 21, 100, 141, 147, 144, 230, 29 }, { 141, 100, 144, 147, 145, 148, 27, 30 },
            { 145, 147, 28, 143, 24, 22, 29, 146 }, { 28, 143, 24, 99, 22, 14, 14, 146 }, { 99, 24, 148, 27, 30, 29, 146, 33 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 196, 225, 72, 194, 73, 195, 195, 242 }, { 225, 196, 254, 198, 194, 72, 195, 242 }, { 66, 114, 71, 90, 218, 254, 69, 97 }, { 66, 114, 71, 90, 218, 254, 69, 97 },
            { 66, 114, 71, 90, 218, 254, 69, 97 }, { 90, 114, 254, 198, 218, 72, 73, 97 }, { 90, 114, 254, 198, 218, 72, 73, 97 }, { 67, 67, 114, 66, 71, 88, 88, 69 }, { 1, 5, 4, 8, 7, 131, 2, 142 },
            { 87, 87, 176, 176, 176, 187, 187, 208 }, { 203, 203, 174, 174, 85, 85, 208, 211 }, { 205, 205, 217, 217, 217, 175, 175, 211 }, { 191, 192, 191, 192, 161, 161, 161, 186 },
            { 168, 168, 166, 166, 169, 169, 167, 170 }, { 201, 68, 201, 68, 197, 197, 200, 199 }, { 209, 215, 232, 216, 212, 211, 236, 255 }, { 215, 236, 216, 212, 211, 70, 89, 175 },
            { 19, 19, 139, 139, 139, 25, 25, 148 }, { 111, 111, 106, 110, 151, 154, 154, 235 }, { 106, 110, 31, 151, 35, 36, 235, 39 }, { 31, 110, 109, 36, 35, 34, 238, 39 },
            { 31, 110, 109, 36, 35, 34, 238, 39 }, { 109, 36, 40, 228, 38, 238, 41, 42 }, { 40, 228, 238, 38, 34, 39, 41, 42 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 156, 156, 150, 150, 171, 172, 44, 48 }, { 152, 152, 108, 172, 47, 44, 46, 48 },
            { 152, 152, 108, 172, 47, 44, 46, 48 }, { 171, 47, 172, 108, 46, 49, 48, 45 }, { 171, 47, 172, 108, 46, 49, 48, 45 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 50, 50, 234, 52, 51, 157, 53, 75 }, { 234, 52, 51, 157, 157, 53, 53, 75 },
            { 207, 207, 104, 59, 76, 180, 231, 185 }, { 59, 237, 76, 104, 74, 231, 185, 78 }, { 237, 104, 231, 74, 180, 190, 190, 78 }, { 79, 63, 79, 63, 202, 202, 163, 89 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 10, 10, 133, 132, 129, 102, 107, 17 }, { 132, 133, 16, 129, 43, 102, 26, 145 },
            { 133, 16, 43, 107, 102, 17, 26, 145 }, { 77, 82, 105, 77, 84, 182, 64, 80 }, { 82, 105, 182, 213, 84, 64, 216, 80 }, { 204, 179, 213, 182, 164, 216, 83, 214 },
            { 179, 204, 193, 81, 181, 83, 210, 214 }, { 193, 81, 181, 164, 210, 80, 214, 86 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0 }, };
    /**
     * Like paletteRowsC to paletteRowsQ, this table holds rows of eight with values mostly between
     * 273 and 358. It has a single row, and paletteRowsF has two; the others have four.
     */
    public static final short[][] paletteRowsB = new short[][] { { 331, 285, 297, 307, 314, 315, 324, 297 }, };
    /**
     * paletteRowsN has the same four rows as this table but is a separate array, so changing a
     * value here leaves paletteRowsN as it is.
     */
    public static final short[][] paletteRowsC = new short[][] { { 331, 289, 290, 352, 331, 289, 290, 352 }, { 331, 289, 290, 352, 283, 331, 289, 283 }, { 283, 294, 283, 283, 281, 294, 283, 281 },
            { 325, 319, 328, 301, 296, 333, 277, 303 }, };
    public static final short[][] paletteRowsD = new short[][] { { 331, 308, 299, 289, 331, 299, 299, 289 }, { 331, 308, 299, 278, 289, 331, 278, 289 }, { 342, 278, 330, 342, 278, 343, 300, 300 },
            { 319, 295, 320, 344, 312, 354, 344, 320 }, };
    public static final short[][] paletteRowsE = new short[][] { { 331, 322, 291, 331, 284, 323, 284, 291 }, { 282, 284, 291, 331, 279, 322, 306, 306 }, { 329, 350, 330, 282, 306, 306, 279, 279 },
            { 319, 274, 302, 273, 327, 304, 356, 304 }, };
    public static final short[][] paletteRowsF = new short[][] { { 291, 322, 279, 331, 306, 282, 284, 282 }, { 336, 340, 309, 337, 293, 309, 337, 293 }, };
    public static final short[][] paletteRowsG = new short[][] { { 331, 358, 289, 331, 358, 289, 331, 358 }, { 331, 358, 331, 358, 289, 335, 280, 280 }, { 335, 280, 335, 280, 325, 319, 325, 326 },
            { 320, 319, 325, 319, 325, 326, 320, 326 }, };
    /**
     * The last two rows are filled entirely with 55, as are the closing rows of paletteRowsL and
     * the last three rows of paletteRowsP.
     */
    public static final short[][] paletteRowsH = new short[][] { { 331, 357, 288, 332, 331, 357, 288, 332 }, { 331, 357, 288, 332, 298, 357, 288, 298 }, { 55, 55, 55, 55, 55, 55, 55, 55 },
            { 55, 55, 55, 55, 55, 55, 55, 55 }, };
    /**
     * paletteRowsO repeats these first three rows exactly. Its last row differs from index 5
     * onward: 317, 345, 341 against 344, 344, 320 here.
     */
    public static final short[][] paletteRowsI = new short[][] { { 331, 308, 299, 353, 331, 308, 299, 353 }, { 331, 308, 299, 278, 353, 308, 299, 278 }, { 278, 330, 343, 278, 342, 330, 300, 278 },
            { 319, 295, 354, 319, 320, 344, 344, 320 }, };
    public static final short[][] paletteRowsJ = new short[][] { { 331, 331, 285, 331, 331, 285, 331, 285 }, { 285, 331, 314, 315, 324, 307, 331, 297 }, { 307, 314, 315, 324, 297, 319, 351, 355 },
            { 319, 351, 355, 319, 338, 338, 304, 348 }, };
    public static final short[][] paletteRowsK = new short[][] { { 331, 322, 323, 284, 291, 323, 284, 291 }, { 331, 322, 323, 284, 291, 282, 306, 279 }, { 282, 306, 279, 329, 350, 330, 329, 330 },
            { 319, 327, 302, 273, 274, 356, 327, 304 }, };
    public static final short[][] paletteRowsL = new short[][] { { 331, 331, 321, 309, 321, 309, 293, 293 }, { 336, 331, 309, 292, 287, 286, 309, 305 }, { 55, 55, 55, 55, 55, 55, 55, 55 },
            { 55, 55, 55, 55, 55, 55, 55, 55 }, };
    public static final short[][] paletteRowsM = new short[][] { { 331, 331, 331, 310, 310, 331, 331, 310 }, { 331, 310, 331, 310, 311, 331, 310, 311 }, { 319, 311, 316, 316, 311, 318, 313, 339 },
            { 275, 313, 318, 334, 347, 339, 346, 349 }, };
    public static final short[][] paletteRowsN = new short[][] { { 331, 289, 290, 352, 331, 289, 290, 352 }, { 331, 289, 290, 352, 283, 331, 289, 283 }, { 283, 294, 283, 283, 281, 294, 283, 281 },
            { 325, 319, 328, 301, 296, 333, 277, 303 }, };
    public static final short[][] paletteRowsO = new short[][] { { 331, 308, 299, 353, 331, 308, 299, 353 }, { 331, 308, 299, 278, 353, 308, 299, 278 }, { 278, 330, 343, 278, 342, 330, 300, 278 },
            { 319, 295, 354, 319, 320, 317, 345, 341 }, };
    public static final short[][] paletteRowsP = new short[][] { { 331, 308, 289, 308, 285, 308, 289, 276 }, { 55, 55, 55, 55, 55, 55, 55, 55 }, { 55, 55, 55, 55, 55, 55, 55, 55 },
            { 55, 55, 55, 55, 55, 55, 55, 55 }, };
    /**
     * Each row alternates two or four values, or repeats one value: 352 and 353, 306 and 307, 342
     * to 345 in turn, and 295 eight times.
     */
    public static final short[][] paletteRowsQ = new short[][] { { 352, 353, 352, 353, 352, 353, 352, 353 }, { 306, 307, 306, 307, 306, 307, 306, 307 }, { 342, 343, 344, 345, 342, 343, 344, 345 },
            { 295, 295, 295, 295, 295, 295, 295, 295 }, };
    /**
     * Mixes literal values with packed ones, and they can be told apart by sign. For example,
     * packEntry(3, 46) is 0x80002E03, which is negative: the low byte gives category 3 and bits 8
     * and up give index 46. literal(800) stays 800. Some packed pairs repeat, for instance (1, 17)
     * and (0, 0).
     */
    public static final int[] packedValues = new int[] { packEntry(1, 17), packEntry(1, 1), packEntry(3, 46), packEntry(2, 26), packEntry(1, 12), packEntry(2, 27), packEntry(3, 4), packEntry(1, 17),
            packEntry(0, 6), packEntry(1, 18),
            packEntry(2, 12), packEntry(2, 16), packEntry(2, 18), literal(800), literal(700), packEntry(3, 64), packEntry(2, 28), packEntry(2, 15), packEntry(3, 65), packEntry(3, 67),
            packEntry(2, 30), packEntry(3, 13), packEntry(2, 21), packEntry(3, 65), packEntry(3, 67), packEntry(1, 18), literal(1455), literal(7340), packEntry(0, 13), literal(1975), literal(880),
            packEntry(1, 1), packEntry(1, 11), literal(795), packEntry(2, 25), packEntry(1, 17), literal(330), literal(5000), packEntry(3, 31), literal(575), literal(1020), packEntry(0, 9),
            literal(3400), packEntry(1, 12), packEntry(1, 16), literal(1455), literal(5450), literal(1520), packEntry(2, 3), literal(3400), packEntry(0, 0), packEntry(1, 17), literal(1250),
            packEntry(3, 33), packEntry(0, 0), packEntry(3, 52), literal(9900), literal(7340), literal(2750), literal(7690), literal(8135), literal(5450), literal(385), packEntry(3, 68),
            packEntry(2, 29), literal(9900), literal(2000), literal(110), literal(450), literal(20), packEntry(3, 9), packEntry(2, 29), packEntry(2, 31), literal(12350), literal(2750),
            literal(9000), literal(1760), packEntry(3, 14), literal(10000), literal(10), literal(4150), packEntry(1, 11), packEntry(3, 50), packEntry(3, 69), literal(5000), packEntry(3, 36),
            packEntry(1, 17), packEntry(3, 37), literal(2750), literal(3400), literal(18010), packEntry(2, 34), literal(800), packEntry(3, 51), literal(13000), literal(12350),
            packEntry(2, 36), literal(7900), literal(8135), packEntry(1, 18), literal(7600), packEntry(2, 24), literal(10000), packEntry(3, 10), packEntry(1, 17), packEntry(1, 6),
            packEntry(1, 12), packEntry(1, 7), packEntry(1, 18), literal(500), packEntry(1, 3), literal(9500), literal(2750), literal(1520), literal(2750), literal(2000), literal(1455),
            literal(450), literal(575), packEntry(1, 17), packEntry(3, 48), packEntry(2, 22), packEntry(1, 4), packEntry(1, 1), packEntry(3, 6), literal(575), packEntry(1, 18), literal(680),
            packEntry(2, 10), packEntry(2, 6), literal(620), packEntry(0, 0), packEntry(0, 0), packEntry(0, 0), packEntry(1, 9), literal(295), packEntry(3, 11), packEntry(1, 18), packEntry(0, 0),
            packEntry(0, 2), literal(385), packEntry(0, 0), packEntry(3, 12), packEntry(1, 11), literal(1020), packEntry(2, 33), packEntry(3, 52), literal(13450), literal(6400), literal(5000),
            packEntry(2, 32), packEntry(3, 49), literal(450), literal(620), packEntry(2, 14), packEntry(3, 49), literal(1520), literal(4150), packEntry(2, 23), literal(750), literal(795),
            packEntry(1, 2), packEntry(3, 49), packEntry(1, 17), packEntry(3, 66), literal(1975), literal(1520), packEntry(1, 11), literal(1760), packEntry(3, 33), literal(1455), packEntry(1, 9),
            packEntry(2, 19), packEntry(1, 11), literal(7340), packEntry(3, 34), packEntry(2, 21), literal(880), literal(1760), literal(2750), packEntry(1, 12), literal(10), literal(155),
            packEntry(1, 18), literal(2000), packEntry(0, 0), packEntry(2, 3), literal(1250), packEntry(0, 0), packEntry(1, 12), packEntry(3, 7), packEntry(0, 0), packEntry(1, 4), literal(10000),
            literal(9500), packEntry(1, 16), packEntry(3, 35), packEntry(2, 20), packEntry(0, 11), packEntry(3, 1), packEntry(3, 66), packEntry(3, 8), literal(180), literal(5454), literal(7900),
            literal(12350), literal(5000), literal(9900), literal(9900), packEntry(1, 1), literal(4150), literal(7900), literal(5000), packEntry(3, 70), literal(6720), packEntry(3, 51),
            literal(180), packEntry(2, 37), packEntry(3, 49), packEntry(1, 18), literal(13000), literal(880), packEntry(3, 69), packEntry(3, 52), packEntry(3, 36), packEntry(3, 15),
            packEntry(3, 16), literal(9000), packEntry(3, 70), packEntry(1, 1), literal(5450), packEntry(1, 12), literal(4150), literal(3400), packEntry(2, 38), literal(6400), packEntry(1, 12),
            packEntry(3, 1), literal(9500), packEntry(3, 39), literal(8135), packEntry(1, 1), packEntry(1, 1), packEntry(1, 11), packEntry(0, 8), packEntry(1, 6), packEntry(1, 7), packEntry(3, 70),
            packEntry(3, 39), packEntry(2, 38), packEntry(1, 8), packEntry(2, 40), packEntry(1, 8), packEntry(3, 52), packEntry(3, 42), packEntry(2, 41), packEntry(1, 41), packEntry(1, 42),
            packEntry(1, 3), packEntry(1, 39), packEntry(1, 6), packEntry(1, 18), packEntry(1, 41), packEntry(1, 42), packEntry(1, 7), packEntry(1, 7), packEntry(1, 42), packEntry(1, 36), packEntry(2, 3) };
    /**
     * Holds 47 pairs. The first column is 0 for a run whose second value counts 1 to 36, with a
     * single {2, 39} inserted after {0, 17}, so {0, 18} sits at index 18. The last ten pairs start
     * with 1.
     */
    public static final int[][] spellIndexTable = new int[][] { { 0, 1 }, { 0, 2 }, { 0, 3 }, { 0, 4 }, { 0, 5 }, { 0, 6 }, { 0, 7 }, { 0, 8 }, { 0, 9 }, { 0, 10 }, { 0, 11 }, { 0, 12 }, { 0, 13 },
            { 0, 14 }, { 0, 15 }, { 0, 16 }, { 0, 17 }, { 2, 39 }, { 0, 18 }, { 0, 19 }, { 0, 20 }, { 0, 21 }, { 0, 22 }, { 0, 23 }, { 0, 24 }, { 0, 25 }, { 0, 26 }, { 0, 27 }, { 0, 28 }, { 0, 29 },
            { 0, 30 }, { 0, 31 }, { 0, 32 }, { 0, 33 }, { 0, 34 }, { 0, 35 }, { 0, 36 }, { 1, 7 }, { 1, 37 }, { 1, 36 }, { 1, 38 }, { 1, 43 }, { 1, 41 }, { 1, 39 }, { 1, 40 }, { 1, 42 }, { 1, 1 }, };
    /**
     * Each spell row holds four packed entries. spellRows ends with a null slot, and spellFlags,
     * assigned below, has its 0 at that same position 4.
     */
    private static int[] spellRow1 = new int[] { packEntry(1, 2), packEntry(1, 19), packEntry(1, 25), packEntry(1, 10) };
    private static int[] spellRow2 = new int[] { packEntry(1, 29), packEntry(1, 26), packEntry(1, 20), packEntry(3, 20) };
    private static int[] spellRow3 = new int[] { packEntry(1, 1), packEntry(1, 35), packEntry(1, 34), packEntry(3, 55) };
    private static int[] spellRow4 = new int[] { packEntry(1, 21), packEntry(1, 4), packEntry(1, 37), packEntry(3, 44) };
    private static int[][] spellRows = new int[][] { spellRow1, spellRow2, spellRow3, spellRow4, null };
    static {
        // Holds five values, one per slot of spellRows: 2, 2, 3, 4 and a 0 at the null slot.
        spellFlags = new byte[] { 2, 2, 3, 4, 0 };
    }
    /**
     * Slot rows hold five entries each, and some of those entries are literals, such as 700, 150
     * and 250.
     */
    private static int[] slotRow1 = new int[] { packEntry(1, 30), packEntry(1, 10), packEntry(1, 28), packEntry(1, 42), packEntry(1, 40) };
    private static int[] slotRow2 = new int[] { packEntry(1, 14), packEntry(1, 2), packEntry(1, 22), packEntry(1, 3), packEntry(3, 26) };
    private static int[] slotRow3 = new int[] { packEntry(1, 9), packEntry(1, 21), packEntry(1, 40), packEntry(1, 41), packEntry(3, 23) };
    private static int[] slotRow4 = new int[] { literal(700), packEntry(1, 13), packEntry(1, 31), packEntry(1, 5), packEntry(1, 37) };
    private static int[] slotRow5 = new int[] { packEntry(1, 24), packEntry(1, 22), packEntry(1, 33), packEntry(1, 43), packEntry(3, 72) };
    private static int[] slotRow6 = new int[] { literal(150), packEntry(1, 2), packEntry(1, 32), packEntry(1, 28), packEntry(3, 56) };
    private static int[] slotRow7 = new int[] { packEntry(1, 25), literal(250), packEntry(1, 26), packEntry(1, 39), packEntry(3, 61) };
    private static int[] slotRow8 = new int[] { packEntry(1, 15), packEntry(1, 31), packEntry(1, 4), packEntry(1, 38), packEntry(2, 59) };
    /**
     * Has ten slots with nulls at positions 4 and 9. slotFlagsA and slotFlagsB both put 0 at those
     * same positions.
     */
    private static int[][] slotRows = new int[][] { slotRow1, slotRow2, slotRow3, slotRow4, null, slotRow5, slotRow6, slotRow7, slotRow8, null };
    static {
        // slotFlagsA and slotFlagsB have equal contents but are separate arrays, so each can be
        // changed without affecting the other.
        slotFlagsA = new byte[] { 2, 2, 3, 3, 0, 3, 4, 4, 5, 0 };
        slotFlagsB = new byte[] { 2, 2, 3, 3, 0, 3, 4, 4, 5, 0 };
    }
    /**
     * Value rows hold ten entries each and mix packed entries with literals as large as 80000.
     * These still fit in an int and keep the high bit clear.
     */
    private static int[] valRow01 = new int[] { literal(200), packEntry(1, 14), packEntry(1, 2), packEntry(1, 9), packEntry(1, 6), packEntry(1, 24), packEntry(1, 6), packEntry(1, 41), packEntry(1, 28),
            packEntry(3, 58) };
    private static int[] valRow02 = new int[] { literal(400), packEntry(1, 13), packEntry(1, 3), packEntry(1, 4), packEntry(1, 31), packEntry(1, 41), packEntry(1, 20), packEntry(1, 27), packEntry(1, 36),
            packEntry(3, 40) };
    private static int[] valRow03 = new int[] { packEntry(1, 1), literal(3000), packEntry(1, 19), packEntry(1, 42), packEntry(3, 57), packEntry(1, 25), packEntry(1, 23), packEntry(1, 10), packEntry(1, 7),
            packEntry(1, 38) };
    private static int[] valRow04 = new int[] { packEntry(1, 2), packEntry(1, 4), packEntry(1, 35), packEntry(1, 33), packEntry(1, 21), packEntry(1, 9), packEntry(1, 15), packEntry(1, 6), packEntry(1, 28),
            packEntry(1, 39) };
    private static int[] valRow05 = new int[] { literal(123), packEntry(1, 15), packEntry(1, 22), packEntry(1, 30), packEntry(1, 32), packEntry(1, 43), packEntry(1, 31), packEntry(1, 7), packEntry(1, 37),
            packEntry(3, 73) };
    private static int[] valRow06 = new int[] { packEntry(1, 9), packEntry(1, 34), packEntry(1, 29), packEntry(1, 19), packEntry(1, 36), packEntry(1, 42), packEntry(1, 33), literal(32000), packEntry(1, 3),
            packEntry(1, 8) };
    private static int[] valRow07 = new int[] { literal(300), packEntry(1, 35), packEntry(1, 28), packEntry(1, 23), packEntry(1, 5), packEntry(1, 40), packEntry(1, 37), packEntry(1, 10), packEntry(1, 41),
            literal(70000) };
    private static int[] valRow08 = new int[] { packEntry(1, 26), packEntry(1, 28), packEntry(1, 32), packEntry(1, 37), packEntry(1, 3), packEntry(1, 13), packEntry(1, 39), packEntry(1, 34), packEntry(2, 50),
            packEntry(1, 7) };
    private static int[] valRow09 = new int[] { packEntry(1, 20), packEntry(1, 30), packEntry(1, 37), packEntry(1, 34), packEntry(2, 61), packEntry(1, 42), packEntry(1, 38), packEntry(1, 33), packEntry(1, 7),
            packEntry(1, 27) };
    private static int[] valRow10 = new int[] { packEntry(1, 4), literal(5000), packEntry(1, 41), packEntry(1, 23), packEntry(1, 10), packEntry(1, 31), packEntry(3, 21), packEntry(1, 28), packEntry(1, 3),
            packEntry(1, 8) };
    private static int[] valRow11 = new int[] { packEntry(1, 24), packEntry(1, 22), packEntry(1, 29), packEntry(1, 39), packEntry(1, 33), packEntry(1, 5), packEntry(1, 25), packEntry(1, 40), packEntry(1, 7),
            packEntry(1, 8) };
    private static int[] valRow12 = new int[] { packEntry(1, 9), packEntry(1, 2), packEntry(1, 28), packEntry(1, 37), packEntry(1, 32), packEntry(1, 43), packEntry(1, 41), packEntry(1, 15), packEntry(3, 25),
            packEntry(1, 38) };
    private static int[] valRow13 = new int[] { packEntry(1, 1), packEntry(1, 26), packEntry(1, 14), packEntry(2, 57), packEntry(1, 19), packEntry(1, 39), packEntry(1, 36), packEntry(1, 35), packEntry(1, 3),
            packEntry(1, 40) };
    private static int[] valRow14 = new int[] { literal(800), packEntry(1, 31), packEntry(1, 34), packEntry(1, 5), packEntry(1, 7), packEntry(1, 42), literal(40000), packEntry(1, 28), packEntry(3, 20),
            packEntry(1, 23) };
    private static int[] valRow15 = new int[] { packEntry(1, 19), packEntry(1, 9), packEntry(1, 3), packEntry(1, 28), packEntry(3, 61), packEntry(1, 41), packEntry(2, 52), packEntry(1, 6), packEntry(3, 41),
            packEntry(1, 7) };
    private static int[] valRow16 = new int[] { packEntry(1, 10), packEntry(1, 2), packEntry(1, 27), packEntry(1, 33), packEntry(3, 58), packEntry(1, 32), packEntry(1, 43), packEntry(1, 38), packEntry(3, 73),
            literal(80000) };
    private static int[] valRow17 = new int[] { packEntry(1, 4), packEntry(1, 9), packEntry(3, 23), packEntry(1, 42), packEntry(1, 28), packEntry(1, 36), packEntry(1, 23), packEntry(1, 7), packEntry(1, 40),
            packEntry(1, 39) };
    /**
     * Has twenty slots, with nulls at 4, 9 and 19. byteRowA to byteRowH all put 0 at exactly those
     * positions.
     */
    private static int[][] valRows = new int[][] { valRow01, valRow02, valRow03, valRow04, null, valRow05, valRow06, valRow07, valRow08, null, valRow09, valRow10, valRow11, valRow12, valRow13, valRow14,
            valRow15, valRow16, valRow17, null };
    static {
        // byteRowA and byteRowB run 2 to 5, and byteRowC runs 3 to 6. byteRowD to byteRowG are
        // identical, running 3 to 5. byteRowH is 10 at every non-null slot.
        byteRowA = new byte[] { 2, 2, 2, 2, 0, 3, 3, 3, 3, 0, 3, 3, 4, 4, 4, 4, 5, 5, 5, 0 };
        byteRowB = new byte[] { 2, 2, 2, 2, 0, 3, 3, 3, 3, 0, 3, 3, 4, 4, 4, 4, 5, 5, 5, 0 };
        byteRowC = new byte[] { 3, 3, 3, 3, 0, 4, 4, 4, 4, 0, 4, 4, 5, 5, 5, 5, 6, 6, 6, 0 };
        byteRowD = new byte[] { 3, 3, 3, 3, 0, 4, 4, 4, 4, 0, 4, 4, 5, 5, 5, 5, 5, 5, 5, 0 };
        byteRowE = new byte[] { 3, 3, 3, 3, 0, 4, 4, 4, 4, 0, 4, 4, 5, 5, 5, 5, 5, 5, 5, 0 };
        byteRowF = new byte[] { 3, 3, 3, 3, 0, 4, 4, 4, 4, 0, 4, 4, 5, 5, 5, 5, 5, 5, 5, 0 };
        byteRowG = new byte[] { 3, 3, 3, 3, 0, 4, 4, 4, 4, 0, 4, 4, 5, 5, 5, 5, 5, 5, 5, 0 };
        byteRowH = new byte[] { 10, 10, 10, 10, 0, 10, 10, 10, 10, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0 };
    }
    /**
     * Item rows hold ten entries each, mostly packed entries in category 1, with a few category 2
     * or 3 entries and literals.
     */
    private static int[] itemRow01 = new int[] { literal(2500), packEntry(1, 22), packEntry(1, 19), packEntry(3, 57), packEntry(1, 40), packEntry(1, 36), packEntry(1, 34), packEntry(1, 28), packEntry(1, 5),
            packEntry(3, 53) };
    private static int[] itemRow02 = new int[] { packEntry(1, 34), packEntry(1, 30), packEntry(1, 28), packEntry(1, 19), packEntry(1, 37), packEntry(1, 23), packEntry(1, 7), packEntry(1, 33), packEntry(1, 41),
            packEntry(1, 31) };
    private static int[] itemRow03 = new int[] { packEntry(1, 1), packEntry(1, 9), packEntry(1, 35), packEntry(1, 43), packEntry(1, 38), packEntry(1, 5), packEntry(3, 17), packEntry(1, 20), packEntry(1, 10),
            packEntry(1, 42) };
    private static int[] itemRow04 = new int[] { literal(600), packEntry(1, 25), packEntry(1, 29), packEntry(1, 4), packEntry(1, 32), packEntry(1, 3), packEntry(1, 19), packEntry(2, 55), packEntry(1, 6),
            packEntry(1, 15) };
    private static int[] itemRow05 = new int[] { packEntry(1, 26), packEntry(1, 40), packEntry(1, 9), packEntry(1, 10), packEntry(1, 2), packEntry(1, 36), packEntry(1, 38), packEntry(1, 31), packEntry(1, 35),
            packEntry(2, 47) };
    private static int[] itemRow06 = new int[] { packEntry(1, 9), literal(100), packEntry(1, 13), literal(120), packEntry(1, 14), packEntry(1, 39), packEntry(1, 5), packEntry(3, 26), packEntry(1, 41),
            packEntry(1, 8) };
    private static int[] itemRow07 = new int[] { packEntry(1, 21), packEntry(1, 34), packEntry(1, 2), packEntry(3, 60), packEntry(1, 38), packEntry(1, 24), packEntry(1, 28), packEntry(1, 37), packEntry(1, 7),
            packEntry(1, 42) };
    private static int[] itemRow08 = new int[] { literal(2400), packEntry(1, 19), packEntry(1, 9), packEntry(1, 4), packEntry(1, 32), packEntry(1, 15), packEntry(1, 37), packEntry(1, 3), packEntry(3, 55),
            packEntry(1, 39) };
    private static int[] itemRow09 = new int[] { packEntry(1, 13), packEntry(1, 40), packEntry(1, 5), literal(14000), packEntry(1, 28), packEntry(1, 20), packEntry(1, 27), packEntry(1, 38), packEntry(1, 41),
            packEntry(2, 51) };
    private static int[] itemRow10 = new int[] { packEntry(1, 14), packEntry(1, 2), packEntry(1, 4), packEntry(1, 28), packEntry(1, 34), packEntry(1, 43), packEntry(1, 33), packEntry(1, 23), packEntry(1, 19),
            packEntry(2, 61) };
    private static int[] itemRow11 = new int[] { packEntry(1, 8), packEntry(1, 13), literal(132), packEntry(1, 2), packEntry(1, 19), packEntry(1, 39), packEntry(1, 20), packEntry(1, 10), packEntry(1, 36),
            packEntry(1, 38) };
    private static int[] itemRow12 = new int[] { packEntry(1, 4), literal(240), packEntry(1, 3), packEntry(1, 33), packEntry(1, 40), packEntry(1, 31), packEntry(2, 62), packEntry(1, 6), packEntry(1, 7),
            packEntry(3, 24) };
    private static int[] itemRow13 = new int[] { packEntry(1, 23), packEntry(1, 37), packEntry(1, 35), packEntry(1, 5), packEntry(1, 21), packEntry(1, 15), packEntry(1, 19), packEntry(1, 42), packEntry(1, 26),
            packEntry(3, 54) };
    private static int[] itemRow14 = new int[] { packEntry(1, 10), packEntry(1, 20), packEntry(1, 39), packEntry(1, 30), packEntry(1, 3), packEntry(1, 28), packEntry(1, 31), packEntry(2, 55), packEntry(1, 39),
            packEntry(1, 7) };
    private static int[] itemRow15 = new int[] { packEntry(1, 3), packEntry(1, 4), packEntry(1, 32), packEntry(1, 34), packEntry(1, 19), packEntry(1, 27), packEntry(1, 37), packEntry(1, 43), packEntry(3, 18),
            packEntry(1, 41) };
    private static int[] itemRow16 = new int[] { packEntry(1, 9), packEntry(1, 5), packEntry(1, 24), packEntry(1, 10), packEntry(1, 35), packEntry(1, 29), packEntry(1, 7), packEntry(1, 38), packEntry(3, 44),
            packEntry(2, 60) };
    private static int[] itemRow17 = new int[] { packEntry(1, 22), packEntry(1, 42), packEntry(1, 1), packEntry(1, 9), packEntry(1, 5), packEntry(1, 36), packEntry(1, 28), packEntry(1, 3), packEntry(3, 26),
            packEntry(1, 8) };
    private static int[] itemRow18 = new int[] { packEntry(1, 36), packEntry(1, 38), literal(110), packEntry(1, 13), packEntry(1, 20), packEntry(1, 25), packEntry(2, 63), packEntry(1, 7), packEntry(1, 22),
            literal(20000) };
    private static int[] itemRow19 = new int[] { packEntry(1, 31), packEntry(1, 38), packEntry(1, 43), packEntry(1, 42), packEntry(1, 14), packEntry(1, 35), packEntry(1, 6), packEntry(1, 2), packEntry(3, 59),
            packEntry(1, 7) };
    private static int[] itemRow20 = new int[] { packEntry(1, 23), packEntry(1, 10), literal(560), packEntry(1, 1), packEntry(1, 32), packEntry(1, 41), packEntry(1, 28), packEntry(1, 37), packEntry(1, 26),
            packEntry(1, 36) };
    private static int[] itemRow21 = new int[] { packEntry(1, 33), packEntry(1, 15), packEntry(1, 34), packEntry(1, 9), packEntry(1, 3), packEntry(3, 60), packEntry(1, 38), packEntry(1, 40), packEntry(1, 9),
            packEntry(3, 71) };
    private static int[] itemRow22 = new int[] { packEntry(1, 41), packEntry(1, 2), packEntry(1, 30), packEntry(1, 27), packEntry(1, 19), packEntry(1, 35), packEntry(1, 10), packEntry(1, 39), packEntry(2, 49),
            packEntry(1, 36) };
    private static int[] itemRow23 = new int[] { packEntry(1, 1), literal(6300), packEntry(1, 5), packEntry(1, 29), packEntry(1, 39), packEntry(1, 38), packEntry(1, 7), packEntry(1, 9), packEntry(1, 2),
            packEntry(3, 27) };
    private static int[] itemRow24 = new int[] { packEntry(1, 13), packEntry(1, 20), packEntry(1, 35), packEntry(1, 7), packEntry(1, 3), packEntry(1, 15), packEntry(1, 28), packEntry(1, 23), packEntry(1, 31),
            packEntry(2, 64) };
    private static int[] itemRow25 = new int[] { packEntry(1, 2), literal(2600), packEntry(1, 40), packEntry(1, 33), packEntry(1, 26), packEntry(1, 25), packEntry(1, 7), packEntry(1, 41), packEntry(3, 41),
            packEntry(1, 38) };
    private static int[] itemRow26 = new int[] { packEntry(1, 8), packEntry(1, 19), packEntry(1, 4), packEntry(1, 10), packEntry(1, 32), packEntry(1, 36), packEntry(1, 31), packEntry(1, 43), packEntry(1, 28),
            packEntry(2, 58) };
    private static int[] itemRow27 = new int[] { packEntry(1, 9), packEntry(1, 3), packEntry(1, 14), packEntry(1, 34), packEntry(1, 28), packEntry(1, 6), packEntry(1, 21), packEntry(1, 35), packEntry(3, 19),
            packEntry(1, 7) };
    private static int[] itemRow28 = new int[] { packEntry(1, 20), packEntry(1, 36), packEntry(1, 5), packEntry(1, 39), packEntry(1, 27), packEntry(1, 10), packEntry(3, 20), packEntry(1, 15), packEntry(1, 7),
            packEntry(2, 55) };
    private static int[] itemRow29 = new int[] { packEntry(1, 32), packEntry(1, 38), packEntry(1, 2), literal(63000), packEntry(1, 35), packEntry(1, 9), packEntry(1, 26), packEntry(3, 22), packEntry(1, 42),
            packEntry(1, 7) };
    private static int[] itemRow30 = new int[] { packEntry(1, 23), packEntry(1, 31), packEntry(1, 41), packEntry(1, 9), packEntry(1, 3), packEntry(1, 24), packEntry(1, 5), packEntry(1, 28), packEntry(1, 15),
            packEntry(3, 74) };
    private static int[] itemRow31 = new int[] { literal(120), packEntry(1, 7), packEntry(1, 40), packEntry(1, 30), packEntry(1, 4), packEntry(1, 33), packEntry(1, 3), literal(23000), packEntry(1, 36),
            packEntry(2, 54) };
    private static int[] itemRow32 = new int[] { packEntry(3, 43), packEntry(1, 37), packEntry(1, 38), packEntry(1, 28), packEntry(1, 43), packEntry(1, 26), packEntry(1, 22), packEntry(3, 19), packEntry(1, 8),
            packEntry(1, 42) };
    private static int[] itemRow33 = new int[] { packEntry(1, 9), packEntry(1, 6), packEntry(1, 2), literal(92000), packEntry(2, 53), packEntry(1, 13), packEntry(1, 31), packEntry(1, 3), packEntry(3, 61),
            packEntry(1, 7) };
    private static int[] itemRow34 = new int[] { packEntry(1, 4), packEntry(1, 39), packEntry(1, 1), packEntry(1, 35), packEntry(1, 21), packEntry(1, 9), packEntry(2, 63), packEntry(1, 7), packEntry(1, 41),
            packEntry(1, 38) };
    private static int[] itemRow35 = new int[] { packEntry(1, 37), packEntry(1, 6), packEntry(1, 14), packEntry(1, 20), packEntry(1, 15), packEntry(1, 42), packEntry(1, 3), packEntry(2, 48),
            packEntry(1, 30), packEntry(1, 8) };
    private static int[] itemRow36 = new int[] { packEntry(1, 36), packEntry(1, 38), packEntry(1, 8), packEntry(1, 31), packEntry(1, 32), packEntry(1, 10), packEntry(1, 9), packEntry(2, 57), packEntry(2, 56),
            packEntry(1, 23) };
    /**
     * Has forty slots with a null every tenth slot (9, 19, 29 and 39), which matches the zeros in
     * every itemFlag array below.
     */
    private static int[][] itemRows = new int[][] { itemRow01, itemRow02, itemRow03, itemRow04, itemRow05, itemRow06, itemRow07, itemRow08, itemRow09, null, itemRow10, itemRow11, itemRow12, itemRow13, itemRow14,
            itemRow15, itemRow16, itemRow17, itemRow18, null, itemRow19, itemRow20, itemRow21, itemRow22, itemRow23, itemRow24, itemRow25, itemRow26, itemRow27, null, itemRow28, itemRow29, itemRow30, itemRow31,
            itemRow32, itemRow33, itemRow34, itemRow35, itemRow36, null, };
    static {
        // itemFlagA is 10 at every non-null slot. itemFlagB to itemFlagF are identical and rise
        // from 2 to 6. itemFlagG is itemFlagB plus one at each non-zero slot, so it runs from 3 to
        // 7.
        itemFlagA = new byte[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0 };
        itemFlagB = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 0, 3, 3, 3, 3, 3, 3, 4, 4, 4, 0, 4, 4, 4, 4, 5, 5, 5, 5, 5, 0, 5, 5, 6, 6, 6, 6, 6, 6, 6, 0 };
        itemFlagC = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 0, 3, 3, 3, 3, 3, 3, 4, 4, 4, 0, 4, 4, 4, 4, 5, 5, 5, 5, 5, 0, 5, 5, 6, 6, 6, 6, 6, 6, 6, 0 };
        itemFlagD = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 0, 3, 3, 3, 3, 3, 3, 4, 4, 4, 0, 4, 4, 4, 4, 5, 5, 5, 5, 5, 0, 5, 5, 6, 6, 6, 6, 6, 6, 6, 0 };
        itemFlagE = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 0, 3, 3, 3, 3, 3, 3, 4, 4, 4, 0, 4, 4, 4, 4, 5, 5, 5, 5, 5, 0, 5, 5, 6, 6, 6, 6, 6, 6, 6, 0 };
        itemFlagF = new byte[] { 2, 2, 2, 2, 2, 2, 2, 2, 3, 0, 3, 3, 3, 3, 3, 3, 4, 4, 4, 0, 4, 4, 4, 4, 5, 5, 5, 5, 5, 0, 5, 5, 6, 6, 6, 6, 6, 6, 6, 0 };
        itemFlagG = new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 4, 0, 4, 4, 4, 4, 4, 4, 5, 5, 5, 0, 5, 5, 5, 5, 6, 6, 6, 6, 6, 0, 6, 6, 7, 7, 7, 7, 7, 7, 7, 0 };
    }
    /**
     * Holds 23 entries: positions 0, 2, 5, 14 and 16 wrap null, and the others wrap the flag
     * arrays in declaration order. For example, position 6 is byteRowA and position 22 is
     * itemFlagG. The static blocks above have already run, so none of those flag references is
     * still unassigned here.
     */
    public static final HostedBytes[] paletteSets = new HostedBytes[] { new HostedBytes(null), new HostedBytes(spellFlags), new HostedBytes(null), new HostedBytes(slotFlagsA), new HostedBytes(slotFlagsB),
            new HostedBytes(null), new HostedBytes(byteRowA), new HostedBytes(byteRowB), new HostedBytes(byteRowC), new HostedBytes(byteRowD), new HostedBytes(byteRowE), new HostedBytes(byteRowF),
            new HostedBytes(byteRowG), new HostedBytes(byteRowH), new HostedBytes(null), new HostedBytes(itemFlagA), new HostedBytes(null), new HostedBytes(itemFlagB), new HostedBytes(itemFlagC),
            new HostedBytes(itemFlagD), new HostedBytes(itemFlagE), new HostedBytes(itemFlagF), new HostedBytes(itemFlagG) };
    /**
     * Each language array holds six strings in the same order, and each line begins with a
     * two-digit code. Entries with the code 01 contain one "\n" followed by a second line that
     * starts with 00. The second entry, with code 02, has no break.
     */
    private static String[] creditsEn = new String[] { "01Executive Producer\n00Alex Morgan", "02Final Fantasy Original Staff", "01Programmer\n00Sam Porter", "01Designer \n00Chris Lane",
            "01Scenario Writer \n00Dana Reed", "01Original Development\n00Northwind 'Core Team'", };
    private static String[] creditsDe = new String[] { "01Produktionsleitung\n00Alex Morgan", "02Final Fantasy Erstentwicklung", "01Programmierung\n00Sam Porter", "01Charakter-Modellierung\n00Chris Lane",
            "01Drehbuch\n00Dana Reed", "01Entwicklungs-Team\n00Northwind 'Core Team'", };
    private static String[] creditsFr = new String[] { "01Producteur Ex\u30a1cutif\n00Alex Morgan", "02Equipe d'origine Final Fantasy", "01Programmeur\n00Sam Porter",
            "01Conception des Personnages\n00Chris Lane", "01Sc\u30a1nariste\n00Dana Reed", "01Equipe de D\u30a1veloppement\n00\"Equipe Core\" de Northwind", };
    private static String[] creditsIt = new String[] { "01Produttore esecutivo\n00Alex Morgan", "02Final Fantasy - Staff originale", "01Programmatore\n00Sam Porter", "01Design personaggi\n00Chris Lane",
            "01Sceneggiatura\n00Dana Reed", "01Sviluppo originale\n00Northwind 'Core Team'", };
    private static String[] creditsEs = new String[] { "01Productor ejecutivo\n00Alex Morgan", "02Equipo original de Final Fantasy", "01Programador\n00Sam Porter", "01Creador de personajes\n00Chris Lane",
            "01Creador de escenarios\n00Dana Reed", "01Desarrollo original\n00\"Core Team\" de Northwind", };
    /**
     * Indexed in the order creditsEn, creditsDe, creditsFr, creditsIt and creditsEs. Adding a
     * language means adding a six-string array in that same entry order.
     */
    public static final String[][] creditLines = new String[][] { creditsEn, creditsDe, creditsFr, creditsIt, creditsEs };
    /**
     * messageIdsA runs 9041 to 9055 and then jumps to 9209 to 9216, which makes 23 ids.
     * messageIdsB runs 9059 to 9068, which makes 10 ids.
     */
    private static short[] messageIdsA = new short[] { 9041, 9042, 9043, 9044, 9045, 9046, 9047, 9048, 9049, 9050, 9051, 9052, 9053, 9054, 9055, 9209, 9210, 9211, 9212, 9213, 9214, 9215, 9216 };
    private static short[] messageIdsB = new short[] { 9059, 9060, 9061, 9062, 9063, 9064, 9065, 9066, 9067, 9068 };
    /**
     * Through toRectSet, the two id arrays become pairs with counts 23 and 10. The null argument
     * makes the third entry null.
     */
    public static final ByteShortPair[] rectSets = new ByteShortPair[] { BattleTables.toRectSet(messageIdsA), BattleTables.toRectSet(messageIdsB), BattleTables.toRectSet(null) };
    /**
     * Holds ten regions whose last two values come in pairs shared by consecutive entries: 27 and
     * 28 twice, then 29 and 30, and so on up to 35 and 36.
     */
    public static final PositionPair[] screenRegions = new PositionPair[] { new PositionPair(2, 17, 27, 28), new PositionPair(14, 31, 27, 28), new PositionPair(13, 4, 29, 30), new PositionPair(10, 22, 29, 30),
            new PositionPair(24, 28, 31, 32), new PositionPair(11, 6, 31, 32), new PositionPair(27, 30, 33, 34), new PositionPair(23, 25, 33, 34), new PositionPair(9, 3, 35, 36),
            new PositionPair(7, 18, 35, 36) };

    /**
     * Returns its argument unchanged. Every value passed here is non-negative, so its high bit is
     * clear, while every packEntry result has it set. In the mixed int rows, the sign alone tells
     * the two kinds apart.
     */
    private static int literal(int value) {
        return value;
    }

    // Sets the high bit and stores the category in the low byte and the index above it.
    private static int packEntry(int category, int index) {
        // For example, packEntry(1, 17) gives 0x80001101. The category is not masked, so it must
        // stay below 256 or it runs into the index bits. The index must stay below 8388608 to fit
        // bits 8 to 30. Masking with 0xFF recovers the category, and shifting right by 8 and then
        // masking with 0x7FFFFF recovers the index.
        return 0x80000000 | (index << 8) | (category);
    }

    private static ByteShortPair toRectSet(short[] values) {
        // Returns null for a null array instead of throwing. Otherwise it passes the array and its
        // length cast to byte, so a count of 23 stays 23, but an array longer than 127 would give
        // a negative count.
        return values != null ? new ByteShortPair(values, (byte) values.length) : null;
    }

    // Width and height are given in 16-unit cells and converted to cell centres.
    private static TurnEntry newAnimFrame(int spriteIndex, int colorIndex, int width, int height, int paletteIndex, int variant) {
        // Passes spriteIndex, colorIndex and paletteIndex to Point2 unchanged, and passes variant
        // to TurnEntry. For example, (58, 1, 24, 29, 1, 7) gives Point2(58, 1, 392, 472, 1) with
        // variant 7, because 24 * 16 + 8 is 392 and 29 * 16 + 8 is 472. A size of 0 still gives 8.
        return new TurnEntry(new Point2(spriteIndex, colorIndex, width * 16 + 8, height * 16 + 8, paletteIndex), variant);
    }
}
