/*
 * Reads a binary blob in place and indexes two tables inside it. load checks ints at offsets 0 and
 * 20, then follows the offsets at 4 and 8 to two table headers. Each header holds a count at +0,
 * and its 24-byte entries begin 16 bytes later. An entry's first int is an offset from the blob
 * start to its data block. Every getter returns null or -1 before a successful load or for an
 * index outside [0, count).
 */
package com.valvirio.android.finalfantasy.texture;

import msf.core.ByteCursor;

public final class ModelTable {
	private ByteCursor data;
	private int entryCount;
	private int extraCount;
	private ByteCursor entryTable;
	private ByteCursor extraTable;

	public ModelTable() {
		this.data = null;
		this.entryCount = -1;
		this.extraCount = -1;
		this.entryTable = null;
		this.extraTable = null;
	}

	public final int getEntryCount() {
		return this.entryCount;
	}

	public final ByteCursor getEntry(int index) {
		int entryOffset;
		ByteCursor entryCursor;
		ByteCursor result;
		if (this.data == null) {
			result = null;
		} else if (index < 0 || index >= this.entryCount) {
			result = null;
		} else {
			entryCursor = new ByteCursor(this.entryTable);
			entryCursor.advance(index * 24);
			entryOffset = entryCursor.getInt(0);
			result = new ByteCursor(this.data);
			result.advance(entryOffset);
		}
		return result;
	}

	/**
	 * On success this writes into the blob: each extra block's int at +8 gets the block's own
	 * offset added. Loading the same bytes twice adds it again.
	 */
	public final boolean load(ByteCursor data) {
		if (data.getInt(0) != 0x00414645) {
			return false;
		}
		if (data.getInt(20) != 0x00000110) {
			return false;
		}
		
		this.data = new ByteCursor(data);

		// Set up sub-table pointers.
		ByteCursor headerCursor = new ByteCursor(data);
		// The int at offset 4 locates the entry-table header and the int at offset 8 locates the
		// extra-table header.
		headerCursor.advance(data.getInt(4));
		this.entryCount = headerCursor.getInt(0);
		this.entryTable = new ByteCursor(headerCursor);
		this.entryTable.advance(16);

		headerCursor = new ByteCursor(data);
		headerCursor.advance(data.getInt(8));
		this.extraCount = headerCursor.getInt(0);
		this.extraTable = new ByteCursor(headerCursor);
		this.extraTable.advance(16);

		// Turn the extra entries' relative block offsets into absolute ones.
		for (int i = 0; i < this.extraCount; i++) {
			ByteCursor extra = getExtra(i);
			extra.setInt(8, extra.getInt(8) + extra.getOffset());
		}

		return true;
	}

	/**
	 * Returns the entry's second int (at +4), not a block cursor.
	 */
	public final int getEntryOffset(int index) {
		int result;
		ByteCursor entryCursor;
		if (this.data == null) {
			result = -1;
		} else {
			if (index < 0 || index >= this.entryCount) {
				result = -1;
			} else {
				entryCursor = new ByteCursor(this.entryTable);
				entryCursor.advance(index * 24);
				result = entryCursor.getInt(4);
			}
		}
		return result;
	}

	/**
	 * Returns the block of the first extra entry whose int at +20 is 0, or null if there is none.
	 * For example, with extraCount 3 and entries 0 and 1 nonzero at +20, entry 2's block is
	 * returned.
	 */
	public final ByteCursor findFreeExtra() {
		if (this.data == null) {
			return null;
		}
		ByteCursor cursor = new ByteCursor(this.extraTable);
		int count = 0;
		while (count < this.extraCount) {
			int blockOffset = cursor.getInt(20);
			if (blockOffset == 0) {
				break;
			}
			count++;
			cursor.advance(24);
		}
		if (count == this.extraCount) {
			return null;
		}
		int childCount = cursor.getInt(0);
		ByteCursor result = new ByteCursor(this.data);
		result.advance(childCount);
		return result;
	}

	public final ByteCursor getExtra(int index) {
		int childCount;
		ByteCursor cursor;
		ByteCursor result;
		if (this.data == null) {
			result = null;
		} else {
			if (index < 0 || index >= this.extraCount) {
				result = null;
			} else {
				cursor = new ByteCursor(this.extraTable);
				cursor.advance(24 * index);
				childCount = cursor.getInt(0);
				result = new ByteCursor(this.data);
				result.advance(childCount);
			}
		}
		return result;
	}
}
