/*
 * Holds fixed screen layout tables for windows, text areas, images and cursors, filled once in a
 * static block when the class loads. The arrays are public, static and not final, so any caller
 * can read, overwrite or replace an entry, and the change is seen everywhere.
 */
package com.valvirio.android.finalfantasy.battle;

public final class UiLayouts {
    /**
     * Each entry takes six numbers; a caller picks its layout by index, and the index must stay
     * below 22.
     */
    public static Transform[] windowRects = new Transform[22];

    public static RectHolder[] textRects = new RectHolder[12];

    public static Vector2Holder[] imageRects = new Vector2Holder[20];

    public static Offset[] cursorPoints = new Offset[2];

    static {
        // Entries 0 to 4 step their second and fourth numbers by 48, with the fourth always 6
        // below the second; entries 2 and 3 repeat entries 0 and 1.
        windowRects[0] = new Transform(332.0F, 96.0F, 322.0F, 90.0F, 128.0F, 30.0F);
        windowRects[1] = new Transform(332.0F, 144.0F, 322.0F, 138.0F, 128.0F, 30.0F);
        windowRects[2] = new Transform(332.0F, 96.0F, 322.0F, 90.0F, 128.0F, 30.0F);
        windowRects[3] = new Transform(332.0F, 144.0F, 322.0F, 138.0F, 128.0F, 30.0F);
        windowRects[4] = new Transform(332.0F, 192.0F, 322.0F, 186.0F, 128.0F, 30.0F);
        // Entries 5 to 9, 10 to 14 and 15 to 19 are three identical runs of five rows stepping by
        // 38 (96, 134, 172, 210, 248), each with its fourth number 4 below the second.
        windowRects[5] = new Transform(386.0F, 96.0F, 322.0F, 92.0F, 128.0F, 26.0F);
        windowRects[6] = new Transform(386.0F, 134.0F, 322.0F, 130.0F, 128.0F, 26.0F);
        windowRects[7] = new Transform(386.0F, 172.0F, 322.0F, 168.0F, 128.0F, 26.0F);
        windowRects[8] = new Transform(386.0F, 210.0F, 322.0F, 206.0F, 128.0F, 26.0F);
        windowRects[9] = new Transform(386.0F, 248.0F, 322.0F, 244.0F, 128.0F, 26.0F);
        windowRects[10] = new Transform(386.0F, 96.0F, 322.0F, 92.0F, 128.0F, 26.0F);
        windowRects[11] = new Transform(386.0F, 134.0F, 322.0F, 130.0F, 128.0F, 26.0F);
        windowRects[12] = new Transform(386.0F, 172.0F, 322.0F, 168.0F, 128.0F, 26.0F);
        windowRects[13] = new Transform(386.0F, 210.0F, 322.0F, 206.0F, 128.0F, 26.0F);
        windowRects[14] = new Transform(386.0F, 248.0F, 322.0F, 244.0F, 128.0F, 26.0F);
        windowRects[15] = new Transform(386.0F, 96.0F, 322.0F, 92.0F, 128.0F, 26.0F);
        windowRects[16] = new Transform(386.0F, 134.0F, 322.0F, 130.0F, 128.0F, 26.0F);
        windowRects[17] = new Transform(386.0F, 172.0F, 322.0F, 168.0F, 128.0F, 26.0F);
        windowRects[18] = new Transform(386.0F, 210.0F, 322.0F, 206.0F, 128.0F, 26.0F);
        windowRects[19] = new Transform(386.0F, 248.0F, 322.0F, 244.0F, 128.0F, 26.0F);
        // Entries 20 and 21 differ only in their vertical numbers, by 40, the same gap as
        // cursorPoints 0 and 1 (294 and 254).
        windowRects[20] = new Transform(384.0F, 296.0F, 318.0F, 290.0F, 132.0F, 24.0F);
        windowRects[21] = new Transform(384.0F, 256.0F, 318.0F, 250.0F, 132.0F, 24.0F);
        // Entries 3 and 4 match, and entries 6, 7 and 9 match, so changing one of a matching group
        // leaves the others as they are.
        textRects[0] = new RectHolder(292.0F, 260.0F, 188.0F, 60.0F);
        textRects[1] = new RectHolder(292.0F, 230.0F, 188.0F, 60.0F);
        textRects[2] = new RectHolder(292.0F, 290.0F, 188.0F, 30.0F);
        textRects[3] = new RectHolder(312.0F, 284.0F, 144.0F, 36.0F);
        textRects[4] = new RectHolder(312.0F, 284.0F, 144.0F, 36.0F);
        textRects[5] = new RectHolder(312.0F, 244.0F, 144.0F, 36.0F);
        textRects[6] = new RectHolder(316.0F, 78.0F, 140.0F, 100.0F);
        textRects[7] = new RectHolder(316.0F, 78.0F, 140.0F, 100.0F);
        textRects[8] = new RectHolder(316.0F, 78.0F, 140.0F, 150.0F);
        textRects[9] = new RectHolder(316.0F, 78.0F, 140.0F, 100.0F);
        textRects[10] = new RectHolder(316.0F, 78.0F, 140.0F, 206.0F);
        textRects[11] = new RectHolder(316.0F, 78.0F, 140.0F, 206.0F);
        // The twenty points form a grid of four rows (270, 280, 290, 300) by five columns (302,
        // 396, 396, 436, 470), so index = row × 5 + column; imageRects[7] is row 1, column 2,
        // which gives (396, 280).
        imageRects[0] = new Vector2Holder(302.0F, 270.0F);
        imageRects[1] = new Vector2Holder(396.0F, 270.0F);
        imageRects[2] = new Vector2Holder(396.0F, 270.0F);
        imageRects[3] = new Vector2Holder(436.0F, 270.0F);
        imageRects[4] = new Vector2Holder(470.0F, 270.0F);
        imageRects[5] = new Vector2Holder(302.0F, 280.0F);
        imageRects[6] = new Vector2Holder(396.0F, 280.0F);
        imageRects[7] = new Vector2Holder(396.0F, 280.0F);
        imageRects[8] = new Vector2Holder(436.0F, 280.0F);
        imageRects[9] = new Vector2Holder(470.0F, 280.0F);
        imageRects[10] = new Vector2Holder(302.0F, 290.0F);
        imageRects[11] = new Vector2Holder(396.0F, 290.0F);
        imageRects[12] = new Vector2Holder(396.0F, 290.0F);
        imageRects[13] = new Vector2Holder(436.0F, 290.0F);
        imageRects[14] = new Vector2Holder(470.0F, 290.0F);
        imageRects[15] = new Vector2Holder(302.0F, 300.0F);
        imageRects[16] = new Vector2Holder(396.0F, 300.0F);
        imageRects[17] = new Vector2Holder(396.0F, 300.0F);
        imageRects[18] = new Vector2Holder(436.0F, 300.0F);
        imageRects[19] = new Vector2Holder(470.0F, 300.0F);
        // Each cursor point is set by one number only.
        cursorPoints[0] = new Offset(294.0F);
        cursorPoints[1] = new Offset(254.0F);
    }

    /**
     * The six slot rects whose left edges the attack animation slides toward. The source lacks
     * this table; its plainest form is six empty rects.
     */
    public static Rect[] MAGIC_SLOT_RECTS = { new Rect(), new Rect(), new Rect(), new Rect(), new Rect(), new Rect() };
}
