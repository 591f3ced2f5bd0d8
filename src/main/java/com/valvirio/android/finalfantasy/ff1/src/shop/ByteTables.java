/*
 * Holds fifty-four byte arrays and the scriptEntries table, which pairs each array with an int
 * code; entry n holds the array with suffix n. ScriptRunner reads an entry by index and splits its
 * code into high and low nibbles, so the two hex digits of each code matter separately: 0x35 gives
 * 3 and 5. Array lengths range from 1 to 18 bytes, and several codes repeat across entries.
 */
package com.valvirio.android.finalfantasy.ff1.src.shop;

public interface ByteTables {
	/**
	 * As interface fields, these arrays are implicitly public, static and final. ByteSequenceEntry
	 * keeps these same array objects, so writing into one of them also changes the matching
	 * entry's bytes.
	 */
	byte[] entryBytes0 = { -3, 1, 2, 3, 4, 5 };
	byte[] entryBytes1 = { -4, 1, 2, 3 };
	byte[] entryBytes2 = { -2, 1, 11, 9, 16 };
	byte[] entryBytes3 = { 1, 2, 3, 4 };
	byte[] entryBytes4 = { 33, 34, 35, 36 };
	byte[] entryBytes5 = { -3, 5, 6, 7, 8 };
	byte[] entryBytes6 = { -4, 2, 3, 4, 31, 63 };
	byte[] entryBytes7 = { -2, 1, 4, 11, 13, 9 };
	byte[] entryBytes8 = { 5, 6, 7, 8 };
	byte[] entryBytes9 = { 37, 38, 39, 40 };
	byte[] entryBytes10 = { -3, 9, 10, 11, 12 };
	byte[] entryBytes11 = { -4, 4, 11, 32, 46, 47 };
	byte[] entryBytes12 = { -2, 1, 11, 12, 14, 17 };
	byte[] entryBytes13 = { 9, 10, 11, 12 };
	byte[] entryBytes14 = { 13, 14, 15, 16 };
	byte[] entryBytes15 = { 41, 42, 43, 44 };
	byte[] entryBytes16 = { 45, 46, 47, 48 };
	byte[] entryBytes17 = { -3, 11, 12, 13, 15 };
	byte[] entryBytes18 = { -4, 5, 12, 48, 64, 65 };
	byte[] entryBytes19 = { 17, 18, 19, 20 };
	byte[] entryBytes20 = { 49, 50, 51, 52 };
	byte[] entryBytes21 = { -3, 16, 17, 18, 19 };
	byte[] entryBytes22 = { -4, 6, 33, 38, 49, 66 };
	byte[] entryBytes23 = { -2, 1, 2, 4, 9, 17 };
	byte[] entryBytes24 = { 21, 22, 23, 24 };
	byte[] entryBytes25 = { 53, 54, 55, 56 };
	byte[] entryBytes26 = { -2, 2, 4, 10, 12, 18 };
	byte[] entryBytes27 = { 27, 28 };
	byte[] entryBytes28 = { 59, 60 };
	byte[] entryBytes29 = { -3, 35 };
	byte[] entryBytes30 = { -4, 13, 70 };
	byte[] entryBytes31 = { -2, 2, 4, 9, 17, 18 };
	byte[] entryBytes32 = { 25, 26 };
	byte[] entryBytes33 = { 30, 31, 32 };
	byte[] entryBytes34 = { 57, 58 };
	byte[] entryBytes35 = { 62, 63, 64 };
	byte[] entryBytes36 = { 29 };
	byte[] entryBytes37 = { 61 };
	/**
	 * This is index 38, or 0x26. ScriptRunner.runScript swaps it for index 39, the next array,
	 * once flag 0x2A is set, which changes the code from 0x41 to 0x45.
	 */
	byte[] entryBytes38 = { 15 };
	byte[] entryBytes39 = { 31, 32, 33, 34, 35 };
	byte[] entryBytes40 = { -3, 48, 63, -4, 26, -2, 2, 34 };
	byte[] entryBytes41 = { -3, 53, 62, -4, 23, -2, 5, 9 };
	byte[] entryBytes42 = { -3, 58, -4, 20, 43, 60, -2, 10 };
	byte[] entryBytes43 = { -3, 59, 55, -4, 61, 44, -2, 28 };
	byte[] entryBytes44 = { 25, 26, 27, 28 };
	byte[] entryBytes45 = { 29, 30, 31, 32 };
	byte[] entryBytes46 = { 57, 58, 59, 60 };
	byte[] entryBytes47 = { 61, 62, 63, 64 };
	byte[] entryBytes48 = { -3, 33, 36, 30, 31, 29 };
	byte[] entryBytes49 = { -4, 15, 16, 39, 70, 67 };
	byte[] entryBytes50 = { -2, 23, 24, 25, 26, 27 };
	/**
	 * The longest array at 18 bytes, paired with code 0x3F, whose low nibble of 15 is the largest
	 * any entry carries.
	 */
	byte[] entryBytes51 = { -2, 1, 2, 3, 4, 5, 6, -3, 7, 8, 9, -4, 10, 11, 12, 13, 14, 15 };
	byte[] entryBytes52 = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	byte[] entryBytes53 = { 1, 2, 3, 4, 5, 6 };

	/**
	 * Must stay below the arrays it names, because an interface field initializer may not refer by
	 * simple name to a field declared after it. The order of entries fixes their indices, and
	 * valid indices run from 0 to 53. High nibbles of the codes run from 1 to 6 and low nibbles
	 * from 1 to 15.
	 */
	ByteSequenceEntry[] scriptEntries = {
			new ByteSequenceEntry(0x15, entryBytes0),
			new ByteSequenceEntry(0x23, entryBytes1),
			new ByteSequenceEntry(0x34, entryBytes2),
			new ByteSequenceEntry(0x54, entryBytes3),
			new ByteSequenceEntry(0x64, entryBytes4),
			new ByteSequenceEntry(0x14, entryBytes5),
			new ByteSequenceEntry(0x25, entryBytes6),
			new ByteSequenceEntry(0x35, entryBytes7),
			new ByteSequenceEntry(0x54, entryBytes8),
			new ByteSequenceEntry(0x64, entryBytes9),
			new ByteSequenceEntry(0x14, entryBytes10),
			new ByteSequenceEntry(0x25, entryBytes11),
			new ByteSequenceEntry(0x35, entryBytes12),
			new ByteSequenceEntry(0x54, entryBytes13),
			new ByteSequenceEntry(0x54, entryBytes14),
			new ByteSequenceEntry(0x64, entryBytes15),
			new ByteSequenceEntry(0x64, entryBytes16),
			new ByteSequenceEntry(0x14, entryBytes17),
			new ByteSequenceEntry(0x25, entryBytes18),
			new ByteSequenceEntry(0x54, entryBytes19),
			new ByteSequenceEntry(0x64, entryBytes20),
			new ByteSequenceEntry(0x14, entryBytes21),
			new ByteSequenceEntry(0x25, entryBytes22),
			new ByteSequenceEntry(0x35, entryBytes23),
			new ByteSequenceEntry(0x54, entryBytes24),
			new ByteSequenceEntry(0x64, entryBytes25),
			new ByteSequenceEntry(0x35, entryBytes26),
			new ByteSequenceEntry(0x52, entryBytes27),
			new ByteSequenceEntry(0x62, entryBytes28),
			new ByteSequenceEntry(0x11, entryBytes29),
			new ByteSequenceEntry(0x22, entryBytes30),
			new ByteSequenceEntry(0x35, entryBytes31),
			new ByteSequenceEntry(0x52, entryBytes32),
			new ByteSequenceEntry(0x53, entryBytes33),
			new ByteSequenceEntry(0x62, entryBytes34),
			new ByteSequenceEntry(0x63, entryBytes35),
			new ByteSequenceEntry(0x51, entryBytes36),
			new ByteSequenceEntry(0x61, entryBytes37),
			new ByteSequenceEntry(0x41, entryBytes38),
			new ByteSequenceEntry(0x45, entryBytes39),
			new ByteSequenceEntry(0x35, entryBytes40),
			new ByteSequenceEntry(0x35, entryBytes41),
			new ByteSequenceEntry(0x35, entryBytes42),
			new ByteSequenceEntry(0x35, entryBytes43),
			new ByteSequenceEntry(0x54, entryBytes44),
			new ByteSequenceEntry(0x54, entryBytes45),
			new ByteSequenceEntry(0x64, entryBytes46),
			new ByteSequenceEntry(0x64, entryBytes47),
			new ByteSequenceEntry(0x15, entryBytes48),
			new ByteSequenceEntry(0x25, entryBytes49),
			new ByteSequenceEntry(0x35, entryBytes50),
			new ByteSequenceEntry(0x3F, entryBytes51),
			new ByteSequenceEntry(0x3A, entryBytes52),
			new ByteSequenceEntry(0x36, entryBytes53) };
}
