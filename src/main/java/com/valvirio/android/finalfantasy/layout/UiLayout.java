/*
 * Static layout tables built once when the class loads: three FrameSet groups of Link entries,
 * three RectSet window layouts of three rectangles each, and 26 Placement tiles. Each FrameSet is
 * given its Link array together with a count equal to that array's length. Only frames and tiles
 * are public; the Link arrays and windowLayouts are private.
 */
package com.valvirio.android.finalfantasy.layout;

import com.valvirio.android.finalfantasy.ff1.src.constants.window.Rect;

public final class UiLayout
{
	private static Link[] mainSprites = new Link[1];
	private static Link[] listSprites;
	private static Link[] cursorSprites;
	public static FrameSet[] frames;
	private static RectSet[] windowLayouts;
	public static Placement[] tiles;

	static
	{
		// This single Link differs from the list and cursor entries in both its second Rect and
		// its last argument, 1 instead of 0.
		mainSprites [0] = new Link(new Rect(258, 54, 50, 8), new Rect(0, 8, 8, 0), 1);
		listSprites = new Link[3];
		// The second values 70, 134 and 198 are 64 apart.
		listSprites [0] = new Link(new Rect(30, 70, 420, 8), new Rect(0, 0, 8, 8), 0);
		listSprites [1] = new Link(new Rect(30, 134, 420, 8), new Rect(0, 0, 8, 8), 0);
		listSprites [2] = new Link(new Rect(30, 198, 420, 8), new Rect(0, 0, 8, 8), 0);
		cursorSprites = new Link[2];
		// The cursor rows sit at 68 and 130, 62 apart, slightly above the first two list rows.
		cursorSprites [0] = new Link(new Rect(30, 68, 420, 8), new Rect(0, 0, 8, 8), 0);
		cursorSprites [1] = new Link(new Rect(30, 130, 420, 8), new Rect(0, 0, 8, 8), 0);
		frames = new FrameSet[3];
		// The count argument must match the array length: 1, 3 and 2 here.
		frames [0] = new FrameSet(mainSprites, 1);
		frames [1] = new FrameSet(listSprites, 3);
		frames [2] = new FrameSet(cursorSprites, 2);
		windowLayouts = new RectSet[3];
		// In every layout the third Rect's second value equals the second Rect's second value plus
		// its fourth, for example 62 + 26 = 88, and the third Rect's second plus fourth values
		// always reach 224.
		windowLayouts[0] = new RectSet (new Rect(38, 58, 94, 10), new Rect(38, 62, 96, 26), new Rect(38, 88, 94, 136));
		windowLayouts[1] = new RectSet (new Rect(38, 58, 94, 40), new Rect(38, 92, 96, 26), new Rect(38, 118, 94, 106));
		windowLayouts[2] = new RectSet (new Rect(38, 58, 94, 70), new Rect(38, 122, 96, 26), new Rect(38, 148, 94, 76));
		tiles = new Placement[26];
		// Tiles 0 to 5, 8, 9 and 11 to 17 share the argument pair 0 and 268435456.
		tiles[0] = new Placement(new Rect(0, 278, 480, 42), 0, 268435456);
		tiles[1] = new Placement(new Rect(390, 0, 90, 30), 0, 268435456);
		tiles[2] = new Placement(new Rect(0, 48, 480, 190), 0, 268435456);
		tiles[3] = new Placement(new Rect(0, 238, 480, 40), 0, 268435456);
		tiles[4] = new Placement(new Rect(0, 110, 480, 128), 0, 268435456);
		tiles[5] = new Placement(new Rect(0, 48, 480, 68), 0, 268435456);
		// Tiles 6, 7 and 10 pass 2 with the distinct values 0, 1 and 2.
		tiles[6] = new Placement(new Rect(0, 48, 480, 68), 2, 0);
		tiles[7] = new Placement(new Rect(0, 0, 480, 278), 2, 1);
		tiles[8] = new Placement(new Rect(0, 0, 480, 26), 0, 268435456);
		tiles[9] = new Placement(new Rect(0, 232, 480, 46), 0, 268435456);
		tiles[10] = new Placement(new Rect(0, 26, 480, 206), 2, 2);
		tiles[11] = new Placement(new Rect(0, 0, 480, 40), 0, 268435456);
		tiles[12] = new Placement(new Rect(6, 46, 468, 226), 0, 268435456);
		tiles[13] = new Placement(new Rect(0, 40, 480, 238), 0, 268435456);
		tiles[14] = new Placement(new Rect(0, 224, 480, 32), 0, 268435456);
		tiles[15] = new Placement(new Rect(100, 126, 290, 42), 0, 268435456);
		tiles[16] = new Placement(new Rect(100, 100, 290, 120), 0, 268435456);
		tiles[17] = new Placement(new Rect(0, 246, 480, 74), 0, 268435456);
		// Tiles 18 to 21 and 22 to 25 each form a row cut at 0, 112, 224 and 336, and 336 plus 144
		// reaches 480, the width used by the full-width tiles.
		tiles[18] = new Placement(new Rect(0, 12, 112, 48), 268435456, 268435456);
		tiles[19] = new Placement(new Rect(112, 12, 112, 48), 268435456, 268435456);
		tiles[20] = new Placement(new Rect(224, 12, 112, 48), 268435456, 268435456);
		tiles[21] = new Placement(new Rect(336, 12, 144, 48), 268435456, 268435456);
		tiles[22] = new Placement(new Rect(0, 0, 112, 60), 268435456, 268435456);
		tiles[23] = new Placement(new Rect(112, 0, 112, 60), 268435456, 268435456);
		tiles[24] = new Placement(new Rect(224, 0, 112, 60), 268435456, 268435456);
		tiles[25] = new Placement(new Rect(336, 0, 144, 60), 268435456, 268435456);
	}
}
