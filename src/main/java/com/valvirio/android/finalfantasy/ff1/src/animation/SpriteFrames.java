/*
 * Eight constant frame tables of 17 ints each, declared on a subclass of BattleSequenceTables,
 * which supplies packValues. They match at every position except 2, 5, 6 and 7. Position 6 is
 * always position 5 plus 17: 60 gives 77, 61 gives 78, 62 gives 79 and 63 gives 80.
 */
package com.valvirio.android.finalfantasy.ff1.src.animation;

public class SpriteFrames extends BattleSequenceTables {
   public static final int[] frameSet0 = new int[] {8, 0, 176, 31, 0, 60, 77, 0, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet1 = new int[] {8, 0, 175, 31, 0, 60, 77, 1, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet2 = new int[] {8, 0, 177, 31, 0, 60, 77, 2, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   /**
    * frameSet3 and frameSet4 differ only at position 7 (1 against 0). The same holds for frameSet5
    * and frameSet6 (0 against 1).
    */
   public static final int[] frameSet3 = new int[] {8, 0, 173, 31, 0, 61, 78, 1, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet4 = new int[] {8, 0, 173, 31, 0, 61, 78, 0, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet5 = new int[] {8, 0, 174, 31, 0, 62, 79, 0, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet6 = new int[] {8, 0, 174, 31, 0, 62, 79, 1, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
   public static final int[] frameSet7 = new int[] {8, 0, 178, 31, 0, 63, 80, 1, 0, 5, packValues(0, 0), 1, 0, 0, 1, -1, 0};
}
