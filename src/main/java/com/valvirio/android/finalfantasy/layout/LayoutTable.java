/*
 * Builds, once at class initialization, a static catalogue of cells and of sections that group
 * cell numbers. The static block turns 129 five-int rows into Cell objects and joins them with
 * WindowLayout.layouts into a two-row lookup. It then fills 39 ColorRange entries from int arrays.
 * getRect maps one flat number onto that lookup, and getSection returns a stored ColorRange
 * directly. Nothing is built lazily, so the first use of either method pays for the whole setup
 * and also initializes WindowLayout.
 */
package com.valvirio.android.finalfantasy.layout;

public final class LayoutTable {
	/**
	 * Sized to match the table rows, because the loop below fills every slot from table[i]. Adding
	 * a cell means adding a row and raising this size together. If there are too few slots, the
	 * last rows are ignored; if there are too few rows, the loop throws during class
	 * initialization.
	 */
	private static Cell rects[] = new Cell[129];
	/**
	 * Row 0 is WindowLayout.layouts and row 1 is rects; it is set once in the static block and
	 * read only through getRect.
	 */
	private static Cell rectTable[][];
	/**
	 * Public and mutable; all 39 entries are assigned in the static block, in slots 0 to 38.
	 */
	public static ColorRange sections[] = new ColorRange[39];

	/**
	 * Returns the stored object itself; an index outside 0 to 38 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ColorRange getSection(int i) {
		return sections[i];
	}

	// Indices below 59 come from WindowLayout.layouts, the rest from rects.
	public static Cell getRect(int i) {
		// getRect(60) shifts to rectTable[1][1], the Cell built from {380, 70, 90, 30, 1}, and
		// getRect(187) reaches rects[128], the last cell. A number below 59 indexes
		// WindowLayout.layouts unchanged, and a negative number throws.
		int j = 0;
		if (i >= 59) {
			j = 1;
			i -= 59;
		}
		return rectTable[j][i];
	}

	static {

		// One row per cell, in rects order, and each row's five ints go to the Cell constructor
		// unchanged and in the same order. Row k becomes getRect number 59 + k, so inserting a row
		// anywhere but the end renumbers every later cell as getRect sees it.
		int table[][] = {
				{ 380, 20, 90, 30, 1 }, { 380, 70, 90, 30, 1 },
				{ 380, 120, 90, 30, 1 }, { 380, 170, 90, 30, 1 },
				{ 380, 220, 90, 30, 1 }, { 380, 270, 90, 30, 1 },
				{ 14, 284, 100, 30, 1 }, { 254, 284, 100, 30, 1 },
				{ 40, 16, 300, 52, 1 }, { 40, 80, 300, 52, 1 },
				{ 40, 140, 300, 52, 1 }, { 40, 208, 300, 52, 1 },
				{ 20, 60, 180, 26, 4 }, { 220, 60, 180, 26, 4 },
				{ 20, 88, 180, 26, 4 }, { 220, 88, 180, 26, 4 },
				{ 20, 116, 180, 26, 4 }, { 220, 116, 180, 26, 4 },
				{ 20, 144, 180, 26, 4 }, { 220, 144, 180, 26, 4 },
				{ 20, 172, 180, 26, 4 }, { 220, 172, 180, 26, 4 },
				{ 20, 200, 180, 26, 4 }, { 220, 200, 180, 26, 4 },
				{ 78, 118, 84, 54, 2 }, { 188, 118, 84, 54, 2 },
				{ 298, 118, 84, 54, 2 }, { 78, 176, 84, 54, 2 },
				{ 188, 176, 84, 54, 2 }, { 298, 176, 84, 54, 2 },
				{ 0, 44, 40, 40, 5 }, { 438, 44, 40, 40, 5 },
				{ 412, 98, 40, 40, 5 }, { 412, 236, 40, 40, 5 },
				{ 36, 284, 72, 30, 1 }, { 148, 284, 72, 30, 1 },
				{ 260, 284, 72, 30, 1 }, { 22, 284, 92, 30, 1 },
				{ 372, 284, 72, 30, 1 }, { 340, 284, 110, 30, 1 },
				{ 40, 44, 80, 30, 1 }, { 270, 44, 80, 30, 1 },
				{ 40, 140, 80, 30, 1 }, { 270, 140, 80, 30, 1 },
				{ 100, 90, 110, 30, 1 }, { 330, 90, 110, 30, 1 },
				{ 100, 186, 110, 30, 1 }, { 330, 186, 110, 30, 1 },
				{ 38, 108, 122, 52, 2 }, { 192, 108, 122, 52, 2 },
				{ 346, 108, 122, 52, 2 }, { 38, 176, 122, 52, 2 },
				{ 192, 176, 122, 52, 2 }, { 346, 176, 122, 52, 2 },
				{ 126, 176, 72, 28, 3 }, { 284, 176, 72, 28, 3 },
				{ 28, 32, 76, 26, 1 }, { 240, 32, 76, 26, 1 },
				{ 376, 288, 76, 26, 1 }, { 18, 82, 134, 52, 1 },
				{ 174, 82, 134, 52, 1 }, { 330, 82, 134, 52, 1 },
				{ 18, 166, 134, 52, 1 }, { 174, 166, 134, 52, 1 },
				{ 18, 82, 190, 52, 1 }, { 18, 42, 114, 52, 2 },
				{ 158, 42, 114, 52, 2 }, { 298, 42, 114, 52, 2 },
				{ 18, 104, 114, 52, 2 }, { 158, 104, 114, 52, 2 },
				{ 298, 104, 114, 52, 2 }, { 18, 166, 114, 52, 2 },
				{ 158, 166, 114, 52, 2 }, { 298, 166, 114, 52, 2 },
				{ 416, 26, 28, 40, 5 }, { 416, 204, 28, 40, 5 },
				{ 0, 70, 46, 70, 5 }, { 152, 70, 46, 70, 5 },
				{ 218, 70, 46, 70, 5 }, { 316, 70, 46, 70, 5 },

				{ 394, 90, 72, 28, 3 },

				{ 62, 168, 48, 48, 1 }, { 166, 168, 48, 48, 1 },
				{ 270, 168, 48, 48, 1 }, { 374, 168, 48, 48, 1 },

				{ 110, 92, 270, 28, 1 }, { 110, 122, 270, 28, 1 },
				{ 110, 152, 270, 28, 1 }, { 110, 182, 270, 28, 1 },
				{ 110, 212, 270, 28, 1 }, { 110, 242, 270, 28, 1 },

				{ 410, 76, 40, 40, 5 }, { 410, 246, 40, 40, 5 },
				{ 442, 0, 40, 40, 3 }, { 442, 250, 40, 40, 3 },

				{ 0, 24, 40, 40, 3 }, { 234, 24, 40, 40, 3 },

				{ 278, 46, 196, 30, 4 },

				{ 302, 98, 118, 26, 4 }, { 302, 128, 118, 26, 4 },
				{ 302, 158, 118, 26, 4 }, { 302, 188, 118, 26, 4 },
				{ 302, 218, 118, 26, 4 }, { 302, 248, 118, 26, 4 },
				{ 302, 278, 118, 26, 4 }, { 424, 82, 40, 40, 5 },
				{ 424, 298, 40, 40, 5 },

				{ 6, 278, 260, 36, 1 }, { 368, 120, 76, 26, 1 },
				{ 368, 156, 76, 26, 1 }, { 138, 78, 76, 26, 1 },
				{ 138, 116, 76, 26, 1 }, { 356, 276, 88, 18, 1 },

				{ 40, 36, 47, 47, 3 }, { 88, 36, 47, 47, 3 },
				{ 136, 36, 47, 47, 3 }, { 184, 36, 47, 47, 3 },
				{ 40, 84, 47, 47, 3 }, { 88, 84, 47, 47, 3 },
				{ 136, 84, 47, 47, 3 }, { 184, 84, 47, 47, 3 },
				{ 40, 132, 47, 47, 3 }, { 88, 132, 47, 47, 3 },
				{ 136, 132, 47, 47, 3 }, { 184, 132, 47, 47, 3 },
				{ 40, 180, 47, 47, 3 }, { 88, 180, 47, 47, 3 },
				{ 136, 180, 47, 47, 3 }, { 184, 180, 47, 47, 3 }, };
		// Runs for rects.length, which is 129; the table literal holds exactly that many rows, the
		// last being {184, 180, 47, 47, 3}.
		for (int i = 0; i < rects.length; i++) {
			rects[i] = new Cell(table[i][0], table[i][1], table[i][2],
					table[i][3], table[i][4]);
		}

		// Stores the array objects, not copies. Later changes to elements of WindowLayout.layouts
		// show through getRect, but reassigning that field after this point would not.
		rectTable = (new Cell[][] { WindowLayout.layouts, rects });

		// Values in these arrays run from 0 to 187, the same span getRect covers, where 187 maps
		// to rects[128]; the arrays exist here only to be handed to ColorRange below.
		int b1[] = { 59, 60, 61, 62, 63, 64, 65, 66 };
		int b2[] = { 8, 5, 6, 54, 55, 16, 17, 18, 19, 20, 21, 22, 23, 24, 1, 3 };
		int b3[] = { 4, 9, 6, 54, 55, 16, 17, 18, 19, 20, 21, 22, 23, 24, 1, 3 };
		int b4[] = { 4, 5, 10, 54, 55, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
				81, 82, 1, 3 };

		int b5[] = { 1, 3 };
		int b6[] = { 25, 26, 27, 28, 1, 3 };
		int b7[] = { 67, 68, 69, 70, 1, 3 };

		int b8[] = { 8, 5, 52, 53, 56, 57, 83, 84, 85, 86, 87, 88, 1, 3 };
		int b9[] = { 4, 9, 52, 53, 56, 57, 83, 84, 85, 86, 87, 88, 1, 3 };

		int b10[] = { 14, 15 };
		int b11[] = { 8, 5, 6, 52, 53, 29, 30, 31, 32, 33, 1, 3 };
		int b12[] = { 4, 9, 6, 52, 53, 29, 30, 31, 32, 33, 1, 3 };
		int b13[] = { 4, 5, 10, 52, 53, 29, 30, 31, 32, 33, 1, 3 };
		int b14[] = { 8, 5, 6, 52, 53, 56, 57, 19, 20, 21, 22, 23, 24, 1, 3 };

		int b15[] = { 50, 51, 1, 3 };
		int b16[] = { 34, 35, 36, 37, 1, 3 };
		int b17[] = { 42, 43, 44, 45, 1, 2, 3 };
		int b18[] = { 0 };
		int b19[] = { 46, 47 };
		int b20[] = { 48, 49 };
		int b21[] = { 99, 100, 101, 102, 103, 104, 105, 106, 1, 98 };
		int b22[] = { 89, 90, 91, 92, 93, 94, 95, 97 };

		int b23[] = { 89, 90, 107, 108, 109, 110, 111, 112, 1, 3 };
		int b24[] = { 113, 114 };
		int b25[] = { 115, 116, 117 };

		// Holds b25 without 116, but is stored in the last slot, sections[38], rather than beside
		// sections[24].
		int b25a[] = { 115, 117 };

		int b26[] = { 118, 119, 120, 121, 122, 1, 3 };
		int b27[] = { 123, 1, 3 };
		int b28[] = { 133, 134, 124, 125, 126, 127, 128, 129, 130, 131, 132, 1,
				3 };
		int b29[] = { 135, 136, 137, 138, 139, 1, 3 };
		int b30[] = { 135, 136, 139, 140, 141, 142, 143, 1, 3 };
		int b31[] = { 144, 145, 146, 147, 148, 149, 150, 151, 1 };
		int b32[] = { 152, 153, 154, 155, 1, 3 };
		int b33[] = { 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166 };
		int b34[] = { 167, 168 };

		int b35[] = { 172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182,
				183, 184, 185, 186, 187, 167, 168 };
		int b36[] = { 171 };
		int b37[] = { 0 };
		int b38[] = { 169, 170 };

		// Each ColorRange gets an array and a count, and for every entry the count equals that
		// array's length: b2 has 16 values and gets 16, b4 has 19 and gets 19. A value added to an
		// array needs its literal count raised too; only sections[15] passes b16.length.
		sections[0] = new ColorRange(b1, 8);
		sections[1] = new ColorRange(b2, 16);
		sections[2] = new ColorRange(b3, 16);
		sections[3] = new ColorRange(b4, 19);
		sections[4] = new ColorRange(b5, 2);
		sections[5] = new ColorRange(b6, 6);
		sections[6] = new ColorRange(b7, 6);
		sections[7] = new ColorRange(b8, 14);
		sections[8] = new ColorRange(b9, 14);
		sections[9] = new ColorRange(b10, 2);
		sections[10] = new ColorRange(b11, 12);
		sections[11] = new ColorRange(b12, 12);
		sections[12] = new ColorRange(b13, 12);
		sections[13] = new ColorRange(b14, 15);
		sections[14] = new ColorRange(b15, 4);
		sections[15] = new ColorRange(b16, b16.length);
		sections[16] = new ColorRange(b17, 7);
		sections[17] = new ColorRange(b18, 1);
		sections[18] = new ColorRange(b19, 2);
		sections[19] = new ColorRange(b20, 2);
		sections[20] = new ColorRange(b21, 10);
		sections[21] = new ColorRange(b22, 8);
		sections[22] = new ColorRange(b23, 10);
		sections[23] = new ColorRange(b24, 2);
		sections[24] = new ColorRange(b25, 3);
		sections[25] = new ColorRange(b26, 7);
		sections[26] = new ColorRange(b27, 3);
		sections[27] = new ColorRange(b28, 13);
		sections[28] = new ColorRange(b29, 7);
		sections[29] = new ColorRange(b30, 9);
		sections[30] = new ColorRange(b31, 9);
		sections[31] = new ColorRange(b32, 6);
		sections[32] = new ColorRange(b33, 11);
		sections[33] = new ColorRange(b34, 2);
		sections[34] = new ColorRange(b35, 18);
		sections[35] = new ColorRange(b36, 1);
		sections[36] = new ColorRange(b37, 1);
		sections[37] = new ColorRange(b38, 2);
		// This fills the last of the 39 slots, so a new section needs the array size at the
		// sections declaration raised first.
		sections[38] = new ColorRange(b25a, 2);

	}

}
