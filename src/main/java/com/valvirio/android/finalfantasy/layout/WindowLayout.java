/*
 * Builds a fixed table of screen cells, one per row of x, y, width, height and mode, each turned
 * into a Cell. A cell's position in the array is its index, so row 0x01 is the cell at (40, 284),
 * 100 by 30, with mode 1. AnimatedSprite copies that mode into its type, which picks its animMode
 * and whether update() overwrites its colors. Inserting or removing a row shifts the index of
 * every later cell.
 */
package com.valvirio.android.finalfantasy.layout;

public final class WindowLayout {

	public static Cell[] layouts;
	
	static {
		//window definitions
		final int[][] src = new int[][] {
			/*  x    y   width height mode 
			 * ------------------------------
			 * 0x00 - 0x03 */
				{0,   0,   480, 320, 0x03 },
				{40,  284, 100, 30,  0x01 },
				{186, 284, 110, 30,  0x01 },
				{340, 284, 100, 30,  0x01 },
			/* 0x04 - 0x07 */
				{6,   16,  100, 32,  0x04 },
				{118, 16,  100, 32,  0x04 },
				{230, 16,  100, 32,  0x04 },
				{342, 16,  132, 32,  0x04 },
			/* 0x08 - 0x0b */
				{6,   4,   100, 44,  0x04 },
				{118, 4,   100, 44,  0x04 },
				{230, 4,   100, 44,  0x04 },
				{342, 4,   132, 44,  0x04 },
			/* 0x0c - 0x0f */
				{420, 48,   20, 22,  0x05 },
				{420, 216,  20, 22,  0x05 },
				{132, 176,  72, 28,  0x03 },
				{276, 176,  72, 28,  0x03 },
			/* 0x10 - 0x18 */
				{18,  58,  114, 54,  0x02 },
				{158, 58,  114, 54,  0x02 },
				{298, 58,  114, 54,  0x02 },
				{18,  116, 114, 54,  0x02 },
				{158, 116, 114, 54,  0x02 },
				{298, 116, 114, 54,  0x02 },
				{18,  174, 114, 54,  0x02 },
				{158, 174, 114, 54,  0x02 },
				{298, 174, 114, 54,  0x02 },
			/* 0x19 - 0x1c */
				{60,  16,  300, 52,  0x01 },
				{60,  80,  300, 52,  0x01 },
				{60,  144, 300, 52,  0x01 },
				{60,  208, 300, 52,  0x01 },
			/* 0x1d - 0x23 */
				{18,  120, 114, 54,  0x02 },
				{158, 120, 114, 54,  0x02 },
				{298, 120, 114, 54,  0x02 },
				{18,  176, 114, 54,  0x02 },
				{158, 176, 114, 54,  0x02 },
				{202, 48,   72, 28,  0x03 },
				{354, 48,   72, 28,  0x03 },
			/* 0x24 - 0x26 */
				{202, 114,  72, 28,  0x03 },
				{354, 114,  72, 28,  0x03 },
				{202, 180,  72, 28,  0x03 },
			/* 0x27 - 0x29 */
				{354, 180,  72, 28,  0x03 },
				{60,  16,   10, 10,  0x03 },
				{60,  16,   10, 10,  0x03 },
			/* 0x2a - 0x2c */
				{20,  72,   92, 30,  0x02  },
				{20,  140,  92, 30,  0x02  },
				{20,  208,  92, 30,  0x02  },
			/* 0x2d - 0x2f */
				{126, 44,   348, 228, 0x03 },
				{130, 180,  52,  20,  0x03 },
				{286, 180,  52,  20,  0x03 },
			/* 0x30 - 0x32 */
				{130, 130,  64,  20,  0x03 },
				{286, 130,  64,  20,  0x03 },
				{0,   40,   40,  40,  0x05 },
			/* 0x33 - 0x35 */
				{440, 40,   40,  40,  0x05 },
				{0,   50,   40,  40,  0x05 },
				{440, 50,   40,  40,  0x05 },
			/* 0x36 - 0x39 */
				{412, 48,   40,  40,  0x05 },
				{412, 198,  40,  40,  0x05 },
				{412, 110,  40,  40,  0x05 },
				{412, 200,  40,  40,  0x05 },
	            /* 0x3a */
				{6, 6,      468, 272, 0x06 },
		};
		
		// Sized from the row count: the comment ranges 0x00 to 0x3a describe 59 cells.
		layouts = new Cell[src.length];
		
		for (int i=0; i<layouts.length; ++i) {
			// Each row must have at least five entries, in the column order of the table header.
			layouts[i] = new Cell(src[i][0], src[i][1], src[i][2], src[i][3], src[i][4]);
		}
	}
}
