/*
 * Holds constant tables as static final interface fields, built once when the interface is first
 * initialised, so reading any field first runs the BattleScene calls that fill thresholds. The
 * tables are grouped by index: formation, path and attack tile lists are wrapped in EntryTable
 * arrays in declaration order, and the four-entry direction tables line up by position. Because
 * the arrays are public and mutable, a write to any element is seen by every reader for the rest
 * of the run.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.BufferRef;

public interface BattleLayouts
{
    /**
     * Each entry pairs a MemoryUtils reference with an int; there are six initial and seven
     * reserve entries, and code indexing them must stay within those lengths.
     */
    public static final BufferRef[] initialSpawns = { new BufferRef(MemoryUtils.refAt8(), 5128), new BufferRef(MemoryUtils.refAt16(), 0), new BufferRef(MemoryUtils.refAt18(), 0), new BufferRef(MemoryUtils.refAt0(), 8000), new BufferRef(MemoryUtils.refAt80(), 0), new BufferRef(MemoryUtils.refAt68(), 0) };
    public static final BufferRef[] reserveSpawns = { new BufferRef(MemoryUtils.refAt0(), 7234), new BufferRef(MemoryUtils.refAt80(), 191), new BufferRef(MemoryUtils.refAt84(), 0), new BufferRef(MemoryUtils.refAt64(), 240), new BufferRef(MemoryUtils.refAt68(), 160), new BufferRef(MemoryUtils.refAt72(), 63), new BufferRef(MemoryUtils.refAt74(), 32) };

    /**
     * In every Tile table here, each entry from the second on has a third value that matches the
     * directionOffsets index of the step from the entry before it; for example (17,16) to (17,50)
     * raises y, and offset 0 is (0,1), so the second pair entry carries 0. Editing coordinates
     * without updating that value breaks the match.
     */
    public static final Tile[] formationPair = { new Tile(17, 16, 1), new Tile(17, 50, 0) };
    public static final Tile[] formationSix = { new Tile(36, 27, 1), new Tile(50, 27, 2), new Tile(50, 42, 0), new Tile(40, 42, 3), new Tile(40, 36, 1), new Tile(36, 36, 3) };
    public static final Tile[] formationFour = { new Tile(40, 51, 2), new Tile(40, 43, 1), new Tile(40, 51, 0), new Tile(17, 51, 3) };
    public static final Tile[] formationDuo = { new Tile(21, 52, 3), new Tile(36, 52, 2) };
    public static final Tile[] formationSide = { new Tile(24, 27, 3), new Tile(35, 27, 2) };
    public static final Tile[] formationQuad = { new Tile(40, 16, 1), new Tile(40, 26, 0), new Tile(35, 26, 3), new Tile(40, 26, 2) };
    public static final Tile[] formationLine = { new Tile(40, 15, 2), new Tile(18, 15, 3) };
    public static final Tile[] formationCross = { new Tile(23, 27, 1), new Tile(23, 50, 0), new Tile(18, 50, 3), new Tile(23, 50, 2) };
    /**
     * Index i here wraps the i-th formation array above, from formationPair at 0 to formationCross
     * at 7, so reordering either list changes which layout an index selects.
     */
    public static final EntryTable[] formationGroups = { new EntryTable(formationPair), new EntryTable(formationSix), new EntryTable(formationFour), new EntryTable(formationDuo), new EntryTable(formationSide), new EntryTable(formationQuad), new EntryTable(formationLine), new EntryTable(formationCross) };

    /**
     * All four paths start at (23,19) and end at (23,40), and each step changes only x or only y,
     * so consecutive entries always share one coordinate.
     */
    public static final Tile[] movePathA = { new Tile(23, 19, 2), new Tile(23, 24, 0), new Tile(19, 24, 3), new Tile(19, 19, 1), new Tile(17, 19, 3), new Tile(17, 20, 0), new Tile(16, 20, 3), new Tile(16, 29, 0), new Tile(19, 29, 2), new Tile(19, 32, 0), new Tile(21, 32, 2), new Tile(21, 34, 0), new Tile(25, 34, 2), new Tile(25, 32, 1), new Tile(28, 32, 2), new Tile(28, 38, 0), new Tile(23, 38, 3), new Tile(23, 40, 0) };
    public static final Tile[] movePathB = { new Tile(23, 19, 2), new Tile(23, 28, 0), new Tile(26, 28, 2), new Tile(26, 24, 1), new Tile(27, 24, 2), new Tile(27, 19, 1), new Tile(29, 19, 2), new Tile(29, 20, 0), new Tile(30, 20, 2), new Tile(30, 29, 0), new Tile(27, 29, 3), new Tile(27, 32, 0), new Tile(28, 32, 2), new Tile(28, 38, 0), new Tile(23, 38, 3), new Tile(23, 40, 0) };
    public static final Tile[] movePathC = { new Tile(23, 19, 2), new Tile(23, 28, 0), new Tile(20, 28, 3), new Tile(20, 29, 0), new Tile(19, 29, 3), new Tile(19, 32, 0), new Tile(21, 32, 2), new Tile(21, 34, 0), new Tile(25, 34, 2), new Tile(25, 32, 1), new Tile(28, 32, 2), new Tile(28, 38, 0), new Tile(23, 38, 3), new Tile(23, 40, 0) };
    public static final Tile[] movePathD = { new Tile(23, 19, 2), new Tile(23, 24, 0), new Tile(27, 24, 2), new Tile(27, 19, 1), new Tile(29, 19, 2), new Tile(29, 20, 0), new Tile(30, 20, 2), new Tile(30, 29, 0), new Tile(25, 29, 3), new Tile(25, 28, 1), new Tile(20, 28, 3), new Tile(20, 29, 0), new Tile(19, 29, 3), new Tile(19, 32, 0), new Tile(18, 32, 3), new Tile(18, 38, 0), new Tile(23, 38, 2), new Tile(23, 40, 0) };
    /**
     * Index 0 to 3 selects movePathA to movePathD in that order.
     */
    public static final EntryTable[] movePathGroups = { new EntryTable(movePathA), new EntryTable(movePathB), new EntryTable(movePathC), new EntryTable(movePathD) };

    /**
     * The attack tables move among points with x of 29, 31 or 33 and y of 49 to 53; the first
     * three end on (31,53,3) and attackFrames4 ends on (31,53,2). Lengths differ (7, 13, 13 and 30
     * entries), so readers must take the length from the array.
     */
    public static final Tile[] attackFrames1 = { new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(31, 53, 3) };
    public static final Tile[] attackFrames2 = { new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(31, 53, 3) };
    public static final Tile[] attackFrames3 = { new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(33, 50, 1), new Tile(33, 53, 0), new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(33, 50, 1), new Tile(33, 53, 0), new Tile(29, 53, 3), new Tile(33, 53, 2), new Tile(33, 50, 1), new Tile(33, 53, 0), new Tile(31, 53, 3) };
    public static final Tile[] attackFrames4 = { new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(31, 53, 3), new Tile(33, 53, 2), new Tile(33, 49, 1), new Tile(29, 49, 3), new Tile(29, 53, 0), new Tile(31, 53, 2), new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(31, 53, 3), new Tile(33, 53, 2), new Tile(33, 49, 1), new Tile(29, 49, 3), new Tile(29, 53, 0), new Tile(31, 53, 2), new Tile(29, 53, 3), new Tile(29, 49, 1), new Tile(33, 49, 2), new Tile(33, 53, 0), new Tile(31, 53, 3), new Tile(33, 53, 2), new Tile(33, 49, 1), new Tile(29, 49, 3), new Tile(29, 53, 0), new Tile(31, 53, 2) };
    public static final EntryTable[] attackGroups = { new EntryTable(attackFrames1), new EntryTable(attackFrames2), new EntryTable(attackFrames3), new EntryTable(attackFrames4) };

    /**
     * Nine entries filled at class initialisation from BattleScene results, with a final fixed 1;
     * speedSteps below also has nine entries.
     */
    public static final int[] thresholds = { BattleScene.computeDamage(160), BattleScene.computeDamage(120), BattleScene.computeDamage(80), BattleScene.computeDamage(60), BattleScene.scaleUp(20), BattleScene.scaleUp(10), BattleScene.scaleUp(5), BattleScene.scaleUp(2), 1 };
    /**
     * Values fall from 144 to 1; after 144 to 96 each entry is half the one before.
     */
    public static final short[] speedSteps = { 144, 96, 64, 32, 16, 8, 4, 2, 1 };
    /**
     * Maps each direction index to its opposite: directionOffsets[sideOffsets[i]] is the negation
     * of directionOffsets[i], for example index 2, (1,0), maps to 3, (-1,0).
     */
    public static final int[] sideOffsets = { 1, 0, 3, 2 };
    public static final ShortPoint[] directionOffsets = { new ShortPoint(0, 1), new ShortPoint(0, -1), new ShortPoint(1, 0), new ShortPoint(-1, 0) };
    /**
     * Each entry is a single bit; directionBitsAlt[i] equals directionBits[sideOffsets[i]], so the
     * alternate table is the same four bits with each direction swapped for its opposite.
     */
    public static final int[] directionBits = { 16384, 32768, 4096, 8192 };
    public static final int[] directionBitsAlt = { 32768, 16384, 8192, 4096 };
    /**
     * Five single-bit values, so any two can be combined with OR without overlap.
     */
    public static final byte[] keyBits = { 16, 8, 4, 32, 1 };
    /**
     * The first six values are the odd numbers 149 to 159 and the last six the even numbers 150 to
     * 160, so entry i+6 is always entry i plus one.
     */
    public static final short[] tileIndices = { 149, 151, 153, 155, 157, 159, 150, 152, 154, 156, 158, 160 };
    /**
     * rowIndices, weights and trapThresholds each hold six entries; trapThresholds falls strictly
     * from 102 to 38.
     */
    public static final byte[] rowIndices = { 6, 7, 8, 9, 10, 11 };
    public static final byte[] weights = { 3, 4, 2, 0, 1, 1 };
    public static final int[] trapThresholds = { 102, 81, 69, 56, 46, 38 };
    /**
     * Forty-eight values in the range 0 to 8.
     */
    public static final short[] trapTable = { 1, 1, 2, 2, 2, 3, 2, 3, 5, 2, 5, 5, 5, 4, 5, 3, 3, 4, 4, 4, 4, 1, 6, 4, 2, 4, 6, 5, 6, 6, 0, 7, 8, 8, 8, 8, 8, 1, 3, 5, 2, 6, 4, 3, 5, 2, 6, 4 };
}
