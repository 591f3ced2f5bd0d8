/*
 * Holds two static short tables: dataValues, written as a literal list, and lookupTable, filled
 * once by buildLookupTable when the interface initializes. As interface fields, both are
 * implicitly public, static and final. final fixes only the array reference, not the elements.
 */
package com.valvirio.android.finalfantasy.ff1.src.minimap;

public interface ShortTable {
	/**
	 * Sixty-six entries, each small enough to fit in one unsigned byte. The last sixteen are one
	 * eight-value run written twice, so indices 50 to 57 match indices 58 to 65.
	 */
	static final short[] dataValues = new short[] { 
		0x0081, 0x00D5, 0x0081, 0x00D8, 0x0037, 0x0031, 0x00D7, 0x0015, 0x0012, 0x002C,
		0x00D3, 0x00D2, 0x0091, 0x0098, 0x0091, 0x009B, 0x005F, 0x00B1, 0x00CB, 0x008E,
		0x004B, 0x0098, 0x00E6, 0x005B, 0x003A, 0x00B3, 0x007A, 0x0074, 0x0024, 0x00A6,
		0x00B6, 0x00C4, 0x0017, 0x00B7, 0x00C0, 0x00B0, 0x007A, 0x0026, 0x002F, 0x0015,
		0x0059, 0x002C, 0x005D, 0x0095, 0x005F, 0x00E5, 0x00A1, 0x006E, 0x00B8, 0x0038,
		0x007F, 0x0086, 0x0058, 0x0035, 0x005B, 0x009B, 0x00C5, 0x00AC, 0x007F, 0x0086,
		0x0058, 0x0035, 0x005B, 0x009B, 0x00C5, 0x00AC };

	/**
	 * Built once when the interface initializes. Code that needs a fresh copy can call
	 * buildLookupTable again, since each call allocates a new array.
	 */
	static final short[] lookupTable = buildLookupTable();

	/**
	 * Implicitly public as an interface method. Returns 123 shorts assigned one index at a time,
	 * and the assigned values run from 1 to 156.
	 */
	static short[] buildLookupTable() {
		short[] table = new short[123];

		table[0] = (short) 140;
		table[1] = (short) 12;
		table[2] = (short) 12;
		table[3] = (short) 12;
		table[4] = (short) 12;
		table[5] = (short) 128;
		table[6] = (short) 129;
		table[7] = (short) 1;
		table[8] = (short) 1;
		table[9] = (short) 1;
		table[10] = (short) 1;
		table[11] = (short) 1;
		table[12] = (short) 1;
		table[13] = (short) 1;
		table[14] = (short) 1;
		table[15] = (short) 1;
		table[16] = (short) 130;
		table[17] = (short) 2;
		table[18] = (short) 2;
		table[19] = (short) 2;
		table[20] = (short) 2;
		table[21] = (short) 2;
		table[22] = (short) 130;
		table[23] = (short) 2;
		table[24] = (short) 2;
		table[25] = (short) 2;
		table[26] = (short) 2;
		table[27] = (short) 2;
		table[28] = (short) 2;
		table[29] = (short) 2;
		table[30] = (short) 141;
		table[31] = (short) 13;
		table[32] = (short) 13;
		table[33] = (short) 13;
		table[34] = (short) 13;
		table[35] = (short) 13;
		table[36] = (short) 13;
		table[37] = (short) 13;
		table[38] = (short) 13;
		table[39] = (short) 142;
		table[40] = (short) 143;
		table[41] = (short) 15;
		table[42] = (short) 15;
		table[43] = (short) 15;
		table[44] = (short) 15;
		table[45] = (short) 15;
		table[46] = (short) 133;
		table[47] = (short) 5;
		table[48] = (short) 5;
		table[49] = (short) 5;
		table[50] = (short) 5;
		table[51] = (short) 5;
		table[52] = (short) 5;
		table[53] = (short) 5;
		table[54] = (short) 144;
		table[55] = (short) 134;
		table[56] = (short) 134;
		table[57] = (short) 135;
		table[58] = (short) 7;
		table[59] = (short) 7;
		table[60] = (short) 7;
		table[61] = (short) 7;
		table[62] = (short) 7;
		table[63] = (short) 7;
		table[64] = (short) 7;
		table[65] = (short) 145;
		table[66] = (short) 17;
		table[67] = (short) 17;
		table[68] = (short) 17;
		table[69] = (short) 17;
		table[70] = (short) 131;
		table[71] = (short) 3;
		table[72] = (short) 3;
		table[73] = (short) 3;
		table[74] = (short) 3;
		table[75] = (short) 3;
		table[76] = (short) 146;
		table[77] = (short) 18;
		table[78] = (short) 18;
		table[79] = (short) 152;
		table[80] = (short) 24;
		table[81] = (short) 24;
		table[82] = (short) 147;
		table[83] = (short) 148;
		table[84] = (short) 148;
		table[85] = (short) 148;
		table[86] = (short) 149;
		table[87] = (short) 136;
		table[88] = (short) 150;
		table[89] = (short) 22;
		table[90] = (short) 22;
		table[91] = (short) 24;
		table[92] = (short) 24;
		table[93] = (short) 24;
		table[94] = (short) 24;
		table[95] = (short) 24;
		table[96] = (short) 151;
		table[97] = (short) 137;
		table[98] = (short) 9;
		table[99] = (short) 9;
		table[100] = (short) 9;
		table[101] = (short) 9;
		table[102] = (short) 9;
		table[103] = (short) 9;
		table[104] = (short) 9;
		table[105] = (short) 138;
		table[106] = (short) 10;
		table[107] = (short) 10;
		table[108] = (short) 10;
		table[109] = (short) 10;
		table[110] = (short) 10;
		table[111] = (short) 139;
		table[112] = (short) 11;
		table[113] = (short) 132;
		table[114] = (short) 4;
		table[115] = (short) 3;
		table[116] = (short) 3;
		// Indices 117 and 118 are never assigned, so they keep Java's default of 0. Every other
		// slot holds at least 1.
		table[119] = (short) 153;
		table[120] = (short) 154;
		table[121] = (short) 155;
		table[122] = (short) 156;

		return table;
	}
}
