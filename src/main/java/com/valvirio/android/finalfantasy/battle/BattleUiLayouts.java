/*
 * Gathers fixed layout data for the battle screen as public static fields: coordinate vectors,
 * rectangles and texture file names, all set once when the class loads. There are no methods, so
 * callers read entries by array index. The order of elements in each array is therefore part of
 * its meaning, and inserting or removing an entry shifts every later index. The fields are not
 * final, so any code that reassigns or mutates them changes what every other reader sees. Several
 * tables share spacings, such as the 46-unit step used by slotLayouts, damageTextPositions and
 * buttonRects.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.math.Vector2;
import com.valvirio.android.finalfantasy.math.Vector4;

public final class BattleUiLayouts {
    /**
     * Holds a single sprite name, so index 0 is its only valid index.
     */
    public static NameHolder[] iconSprites = new NameHolder[] { new NameHolder("BattleIcon_ff1.png") };
    /**
     * Holds six entries whose four arguments are equal and rise by 48: 2, 50, 98, 146, 194, 242.
     */
    public static ButtonRects[] frameBounds = new ButtonRects[] { new ButtonRects(2.0f, 2.0f, 2.0f, 2.0f), new ButtonRects(50.0f, 50.0f, 50.0f, 50.0f), new ButtonRects(98.0f, 98.0f, 98.0f, 98.0f), new ButtonRects(146.0f, 146.0f, 146.0f, 146.0f), new ButtonRects(194.0f, 194.0f, 194.0f, 194.0f), new ButtonRects(242.0f, 242.0f, 242.0f, 242.0f) };
    /**
     * Holds six slots stepping by 46 from 16 to 246, and each passes the same number twice, so
     * entry 2 yields position (108, 266) and bounds (108, 260, 44, 60).
     */
    public static BattleSlotLayout[] slotLayouts = new BattleSlotLayout[] { new BattleSlotLayout(16.0f, 16.0f), new BattleSlotLayout(62.0f, 62.0f), new BattleSlotLayout(108.0f, 108.0f), new BattleSlotLayout(154.0f, 154.0f), new BattleSlotLayout(200.0f, 200.0f), new BattleSlotLayout(246.0f, 246.0f) };
    /**
     * Its x matches the last slot's x of 246, and its y matches the 266 used by every slot
     * position.
     */
    public static Vector2 commandOrigin = new Vector2(246.0f, 266.0f);
    /**
     * Has the same x as commandOrigin and lies 10 further along y.
     */
    public static Vector2 menuOrigin = new Vector2(246.0f, 276.0f);
    /**
     * Is a plain count of 4, below the six entries of slotLayouts and frameBounds, and changing it
     * does not resize those arrays.
     */
    public static int visibleSlotCount = 4;
    /**
     * Its last two values, 44 and 60, equal the last two bounds values of every BattleSlotLayout,
     * and adding its -6 to the slot position y of 266 gives the bounds y of 260.
     */
    public static Vector4 cursorRect = new Vector4(0.0f, -6.0f, 44.0f, 60.0f);
    /**
     * Holds twenty entries, several of which tile along one axis: entry 0 starts at 292 with 188
     * (292 + 188 = 480), and entries 3 and 5 meet at 390 with 390 + 90 = 480. Entries 11 to 13
     * step by 112, and entry 11 equals titleRect. Entries 14 to 19 step by 46 from 8, each 8 less
     * than the matching slotLayouts x.
     */
    public static RectBox[] buttonRects = new RectBox[] { new RectBox(292.0f, 260.0f, 188.0f, 60.0f), new RectBox(0.0f, 260.0f, 244.0f, 60.0f), new RectBox(0.0f, 278.0f, 480.0f, 42.0f), new RectBox(0.0f, 238.0f, 390.0f, 40.0f), new RectBox(0.0f, 48.0f, 480.0f, 190.0f), new RectBox(390.0f, 238.0f, 90.0f, 40.0f), new RectBox(0.0f, 238.0f, 480.0f, 40.0f), new RectBox(0.0f, 48.0f, 480.0f, 190.0f), new RectBox(0.0f, 238.0f, 480.0f, 40.0f), new RectBox(0.0f, 104.0f, 480.0f, 134.0f), new RectBox(0.0f, 48.0f, 480.0f, 62.0f), new RectBox(0.0f, 12.0f, 112.0f, 44.0f), new RectBox(112.0f, 12.0f, 112.0f, 44.0f), new RectBox(224.0f, 12.0f, 112.0f, 44.0f), new RectBox(8.0f, 230.0f, 60.0f, 30.0f), new RectBox(54.0f, 230.0f, 60.0f, 30.0f), new RectBox(100.0f, 230.0f, 60.0f, 30.0f), new RectBox(146.0f, 230.0f, 60.0f, 30.0f), new RectBox(192.0f, 230.0f, 60.0f, 30.0f), new RectBox(238.0f, 230.0f, 60.0f, 30.0f) };
    /**
     * Its 48 matches the step between frameBounds entries.
     */
    public static Vector4 portraitRect = new Vector4(0.0f, 0.0f, 48.0f, 48.0f);
    /**
     * Holds three texture names, addressed by index 0 to 2.
     */
    public static StringHolder[] battleOuraTextures = new StringHolder[] { new StringHolder("batlle_oura_ao.ana"), new StringHolder("batlle_oura_aka.png"), new StringHolder("batlle_oura_midori.png") };
    /**
     * Shares y 222 with rightMarkerPos, and the two lie 174 apart on x.
     */
    public static Vector2 leftMarkerPos = new Vector2(30.0f, 222.0f);
    public static Vector2 rightMarkerPos = new Vector2(204.0f, 222.0f);
    /**
     * Holds eleven positions: indices 0 and 1 at y 294, indices 2 to 4 at y 28 stepping by 112,
     * and indices 5 to 10 at y 240 stepping by 46, each 22 more than the matching slotLayouts x
     * (16 + 22 = 38).
     */
    public static VectorHolder[] damageTextPositions = new VectorHolder[] { new VectorHolder(90.0f, 294.0f), new VectorHolder(390.0f, 294.0f), new VectorHolder(56.0f, 28.0f), new VectorHolder(168.0f, 28.0f), new VectorHolder(280.0f, 28.0f), new VectorHolder(38.0f, 240.0f), new VectorHolder(84.0f, 240.0f), new VectorHolder(130.0f, 240.0f), new VectorHolder(176.0f, 240.0f), new VectorHolder(222.0f, 240.0f), new VectorHolder(268.0f, 240.0f) };
    /**
     * Holds fifty-two points. Indices 0 to 4 are singles, with 2 and 3 identical. Indices 5 to 49
     * form nine groups of five, three across at x 18, 152, 288 and three down at y 60, 118, 176,
     * each offset by (0,0), (20,14), (62,22), (92,32), (122,32) from its first point. Indices 50
     * and 51 end the table at x 420.
     */
    public static PointHolder[] statusIconPositions = new PointHolder[] { new PointHolder(10.0f, 248.0f), new PointHolder(400.0f, 248.0f), new PointHolder(430.0f, 258.0f), new PointHolder(430.0f, 258.0f), new PointHolder(470.0f, 258.0f), new PointHolder(18.0f, 60.0f), new PointHolder(38.0f, 74.0f), new PointHolder(80.0f, 82.0f), new PointHolder(110.0f, 92.0f), new PointHolder(140.0f, 92.0f), new PointHolder(152.0f, 60.0f), new PointHolder(172.0f, 74.0f), new PointHolder(214.0f, 82.0f), new PointHolder(244.0f, 92.0f), new PointHolder(274.0f, 92.0f), new PointHolder(288.0f, 60.0f), new PointHolder(308.0f, 74.0f), new PointHolder(350.0f, 82.0f), new PointHolder(380.0f, 92.0f), new PointHolder(410.0f, 92.0f), new PointHolder(18.0f, 118.0f), new PointHolder(38.0f, 132.0f), new PointHolder(80.0f, 140.0f), new PointHolder(110.0f, 150.0f), new PointHolder(140.0f, 150.0f), new PointHolder(152.0f, 118.0f), new PointHolder(172.0f, 132.0f), new PointHolder(214.0f, 140.0f), new PointHolder(244.0f, 150.0f), new PointHolder(274.0f, 150.0f), new PointHolder(288.0f, 118.0f), new PointHolder(308.0f, 132.0f), new PointHolder(350.0f, 140.0f), new PointHolder(380.0f, 150.0f), new PointHolder(410.0f, 150.0f), new PointHolder(18.0f, 176.0f), new PointHolder(38.0f, 190.0f), new PointHolder(80.0f, 198.0f), new PointHolder(110.0f, 208.0f), new PointHolder(140.0f, 208.0f), new PointHolder(152.0f, 176.0f), new PointHolder(172.0f, 190.0f), new PointHolder(214.0f, 198.0f), new PointHolder(244.0f, 208.0f), new PointHolder(274.0f, 208.0f), new PointHolder(288.0f, 176.0f), new PointHolder(308.0f, 190.0f), new PointHolder(350.0f, 198.0f), new PointHolder(380.0f, 208.0f), new PointHolder(410.0f, 208.0f), new PointHolder(420.0f, 48.0f), new PointHolder(420.0f, 218.0f) };
    /**
     * Holds forty-seven points: index 0 equals statusIconPositions index 0, then eight lie at y 64
     * and 84. Nine groups of four follow at x 20, 160, 300 and y 60, 118, 176, each offset by
     * (0,0), (20,14), (80,30), (110,30), and indices 45 and 46 repeat statusIconPositions indices
     * 50 and 51.
     */
    public static PositionHolder[] abilityIconPositions = new PositionHolder[] { new PositionHolder(10.0f, 248.0f), new PositionHolder(40.0f, 64.0f), new PositionHolder(150.0f, 64.0f), new PositionHolder(180.0f, 64.0f), new PositionHolder(290.0f, 64.0f), new PositionHolder(40.0f, 84.0f), new PositionHolder(150.0f, 84.0f), new PositionHolder(180.0f, 84.0f), new PositionHolder(290.0f, 84.0f), new PositionHolder(20.0f, 60.0f), new PositionHolder(40.0f, 74.0f), new PositionHolder(100.0f, 90.0f), new PositionHolder(130.0f, 90.0f), new PositionHolder(160.0f, 60.0f), new PositionHolder(180.0f, 74.0f), new PositionHolder(240.0f, 90.0f), new PositionHolder(270.0f, 90.0f), new PositionHolder(300.0f, 60.0f), new PositionHolder(320.0f, 74.0f), new PositionHolder(380.0f, 90.0f), new PositionHolder(410.0f, 90.0f), new PositionHolder(20.0f, 118.0f), new PositionHolder(40.0f, 132.0f), new PositionHolder(100.0f, 148.0f), new PositionHolder(130.0f, 148.0f), new PositionHolder(160.0f, 118.0f), new PositionHolder(180.0f, 132.0f), new PositionHolder(240.0f, 148.0f), new PositionHolder(270.0f, 148.0f), new PositionHolder(300.0f, 118.0f), new PositionHolder(320.0f, 132.0f), new PositionHolder(380.0f, 148.0f), new PositionHolder(410.0f, 148.0f), new PositionHolder(20.0f, 176.0f), new PositionHolder(40.0f, 190.0f), new PositionHolder(100.0f, 206.0f), new PositionHolder(130.0f, 206.0f), new PositionHolder(160.0f, 176.0f), new PositionHolder(180.0f, 190.0f), new PositionHolder(240.0f, 206.0f), new PositionHolder(270.0f, 206.0f), new PositionHolder(300.0f, 176.0f), new PositionHolder(320.0f, 190.0f), new PositionHolder(380.0f, 206.0f), new PositionHolder(410.0f, 206.0f), new PositionHolder(420.0f, 48.0f), new PositionHolder(420.0f, 218.0f) };
    /**
     * Holds sixty-seven points whose first nine match abilityIconPositions. Duplicates are kept as
     * separate indices, such as 26 and 28 both at (66, 76) and the run at 29 to 32 repeated at 33
     * to 36, so removing one shifts all later entries.
     */
    public static SizeBox[] itemIconPositions = new SizeBox[] { new SizeBox(10.0f, 248.0f), new SizeBox(40.0f, 64.0f), new SizeBox(150.0f, 64.0f), new SizeBox(180.0f, 64.0f), new SizeBox(290.0f, 64.0f), new SizeBox(40.0f, 84.0f), new SizeBox(150.0f, 84.0f), new SizeBox(180.0f, 84.0f), new SizeBox(290.0f, 84.0f), new SizeBox(20.0f, 116.0f), new SizeBox(40.0f, 130.0f), new SizeBox(90.0f, 146.0f), new SizeBox(20.0f, 174.0f), new SizeBox(40.0f, 188.0f), new SizeBox(90.0f, 204.0f), new SizeBox(160.0f, 116.0f), new SizeBox(180.0f, 130.0f), new SizeBox(230.0f, 146.0f), new SizeBox(160.0f, 174.0f), new SizeBox(180.0f, 188.0f), new SizeBox(230.0f, 204.0f), new SizeBox(300.0f, 116.0f), new SizeBox(320.0f, 130.0f), new SizeBox(370.0f, 146.0f), new SizeBox(420.0f, 104.0f), new SizeBox(420.0f, 218.0f), new SizeBox(66.0f, 76.0f), new SizeBox(26.0f, 62.0f), new SizeBox(66.0f, 76.0f), new SizeBox(212.0f, 74.0f), new SizeBox(328.0f, 74.0f), new SizeBox(338.0f, 74.0f), new SizeBox(454.0f, 74.0f), new SizeBox(212.0f, 74.0f), new SizeBox(328.0f, 74.0f), new SizeBox(338.0f, 74.0f), new SizeBox(454.0f, 74.0f), new SizeBox(286.0f, 72.0f), new SizeBox(286.0f, 72.0f), new SizeBox(412.0f, 72.0f), new SizeBox(412.0f, 72.0f), new SizeBox(20.0f, 116.0f), new SizeBox(40.0f, 130.0f), new SizeBox(100.0f, 146.0f), new SizeBox(130.0f, 146.0f), new SizeBox(160.0f, 116.0f), new SizeBox(180.0f, 130.0f), new SizeBox(240.0f, 146.0f), new SizeBox(270.0f, 146.0f), new SizeBox(300.0f, 116.0f), new SizeBox(320.0f, 130.0f), new SizeBox(380.0f, 146.0f), new SizeBox(410.0f, 146.0f), new SizeBox(20.0f, 174.0f), new SizeBox(40.0f, 188.0f), new SizeBox(100.0f, 204.0f), new SizeBox(130.0f, 204.0f), new SizeBox(160.0f, 174.0f), new SizeBox(180.0f, 188.0f), new SizeBox(240.0f, 204.0f), new SizeBox(270.0f, 204.0f), new SizeBox(300.0f, 174.0f), new SizeBox(320.0f, 188.0f), new SizeBox(380.0f, 204.0f), new SizeBox(410.0f, 204.0f), new SizeBox(420.0f, 104.0f), new SizeBox(420.0f, 218.0f) };
    /**
     * Holds three-value entries, of which indices 0 and 1 are identical.
     */
    public static PointHolder2[] summaryPanelLayouts = new PointHolder2[] { new PointHolder2(450.0f, 60.0f, 166.0f), new PointHolder2(450.0f, 60.0f, 166.0f), new PointHolder2(452.0f, 116.0f, 110.0f) };
    /**
     * Holds fifty-one rects: indices 0 and 1 share y 284, then four sets at indices 2 to 15, 16 to
     * 29, 30 to 39 and 40 to 50. Each set opens with two entries at x 416 and three at x 0, 112,
     * 224, where one uses 0 and 48 while the others use 12 and 36 (both sum to 48); that odd entry
     * sits at x 0, 112, 224, 224 across the four sets. The sets end with nine, nine, five and six
     * cells.
     */
    public static RectHolder2[] menuButtonRects = new RectHolder2[] { new RectHolder2(40.0f, 284.0f, 100.0f, 30.0f), new RectHolder2(340.0f, 284.0f, 100.0f, 30.0f), new RectHolder2(416.0f, 48.0f, 28.0f, 40.0f), new RectHolder2(416.0f, 198.0f, 28.0f, 40.0f), new RectHolder2(0.0f, 0.0f, 112.0f, 48.0f), new RectHolder2(112.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(224.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(16.0f, 58.0f, 126.0f, 54.0f), new RectHolder2(150.0f, 58.0f, 126.0f, 54.0f), new RectHolder2(286.0f, 58.0f, 126.0f, 54.0f), new RectHolder2(16.0f, 116.0f, 126.0f, 54.0f), new RectHolder2(150.0f, 116.0f, 126.0f, 54.0f), new RectHolder2(286.0f, 116.0f, 126.0f, 54.0f), new RectHolder2(16.0f, 174.0f, 126.0f, 54.0f), new RectHolder2(150.0f, 174.0f, 126.0f, 54.0f), new RectHolder2(286.0f, 174.0f, 126.0f, 54.0f), new RectHolder2(416.0f, 48.0f, 28.0f, 40.0f), new RectHolder2(416.0f, 198.0f, 28.0f, 40.0f), new RectHolder2(0.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(112.0f, 0.0f, 112.0f, 48.0f), new RectHolder2(224.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(18.0f, 58.0f, 114.0f, 54.0f), new RectHolder2(158.0f, 58.0f, 114.0f, 54.0f), new RectHolder2(298.0f, 58.0f, 114.0f, 54.0f), new RectHolder2(18.0f, 116.0f, 114.0f, 54.0f), new RectHolder2(158.0f, 116.0f, 114.0f, 54.0f), new RectHolder2(298.0f, 116.0f, 114.0f, 54.0f), new RectHolder2(18.0f, 174.0f, 114.0f, 54.0f), new RectHolder2(158.0f, 174.0f, 114.0f, 54.0f), new RectHolder2(298.0f, 174.0f, 114.0f, 54.0f), new RectHolder2(416.0f, 104.0f, 28.0f, 40.0f), new RectHolder2(416.0f, 198.0f, 28.0f, 40.0f), new RectHolder2(0.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(112.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(224.0f, 0.0f, 112.0f, 48.0f), new RectHolder2(20.0f, 114.0f, 130.0f, 54.0f), new RectHolder2(20.0f, 172.0f, 130.0f, 54.0f), new RectHolder2(160.0f, 114.0f, 130.0f, 54.0f), new RectHolder2(160.0f, 172.0f, 130.0f, 54.0f), new RectHolder2(300.0f, 114.0f, 130.0f, 54.0f), new RectHolder2(416.0f, 104.0f, 28.0f, 40.0f), new RectHolder2(416.0f, 198.0f, 28.0f, 40.0f), new RectHolder2(0.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(112.0f, 12.0f, 112.0f, 36.0f), new RectHolder2(224.0f, 0.0f, 112.0f, 48.0f), new RectHolder2(18.0f, 114.0f, 114.0f, 54.0f), new RectHolder2(158.0f, 114.0f, 114.0f, 54.0f), new RectHolder2(298.0f, 114.0f, 114.0f, 54.0f), new RectHolder2(18.0f, 172.0f, 114.0f, 54.0f), new RectHolder2(158.0f, 172.0f, 114.0f, 54.0f), new RectHolder2(298.0f, 172.0f, 114.0f, 54.0f) };
    /**
     * Holds single-value entries 14 and 314, which are 300 apart.
     */
    public static SizeHolder[] timerLayouts = new SizeHolder[] { new SizeHolder(14.0f), new SizeHolder(314.0f) };
    /**
     * Shares its first three values with titleRect, and titleRect's 12 + 44 gives the 56 here.
     */
    public static Vector4 windowRect = new Vector4(0.0f, 0.0f, 112.0f, 56.0f);
    public static Vector4 titleRect = new Vector4(0.0f, 12.0f, 112.0f, 44.0f);
    /**
     * Differs from gaugeShadowRect only in its second value, 22 against 28.
     */
    public static Vector4 gaugeFillRect = new Vector4(26.0f, 22.0f, 60.0f, 10.0f);
    public static Vector4 gaugeShadowRect = new Vector4(26.0f, 28.0f, 60.0f, 10.0f);
    public static Vector2 shadowOffset = new Vector2(0.0f, 8.0f);
    public static Vector2 footerPos = new Vector2(0.0f, 224.0f);
    /**
     * Both components are negative, so adding it moves a point back on each axis.
     */
    public static Vector2 tailOffset = new Vector2(-8.0f, -36.0f);
}
