/*
 * Gives access to a parsed SaveFile's header, slots and checksum counters, and checks the stored
 * CRCs against the serialized header and slots.
 */
package com.valvirio.android.finalfantasy.battle;

import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveCounters;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveHeader;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveSlot;
import com.valvirio.android.finalfantasy.util.checksum.crc.Crc32;

/**
 * Provides read access to a save file's header, slots and checksums,
 * and verifies those checksums.
 */
public final class SaveDataAccessor {
	private SaveFile data;

	public SaveDataAccessor(SaveFile data) {
		this.data = data;
	}

	public final SaveHeader getHeader() {
		return data.header;
	}

	/**
	 * Reads globalSlots, a different array from the slots array that verify checks in its second
	 * loop.
	 */
	public final SaveSlot getSlot(int index) {
		SaveSlot slot = data.globalSlots[index];
		return slot;
	}

	public final SaveCounters getCheckInfo() {
		return data.counters;
	}

	/**
	 * Returns true if the header CRC does not match count, or if a flagged slot in slots[0..2]
	 * fails its check; the first failing slot ends that loop. A mismatch on interrupt slot 0 is
	 * only logged and does not change the result, and unflagged slots are skipped.
	 */
	public final boolean verify() {
		Crc32 crc32 = new Crc32();
		SaveHeader header = data.header;
		int checksum = data.counters.count;
		crc32.reset();
		crc32.update(header.toBytes(), header.toBytes().length);
		boolean dataBroken = false;
		if (crc32.getValue() != checksum) {
			System.out.println("sys_data_broken : " + checksum + " / " + crc32.getValue());
			dataBroken = true;
		}
		for (int i = 0; i < 3; i++) {
			SaveSlot slot = data.slots[i];
			if (slot.flag) {
				checksum = data.counters.values[i];
				crc32.reset();
				crc32.update(slot.toBytes(), slot.toBytes().length);
				if (crc32.getValue() != checksum) {
					System.out.println("game_data_broken[" + i + "] = " + crc32.getValue() + " / " + checksum);
					dataBroken = true;
					break;
				}
			}
		}
		for (int i = 0; i <= 0; i++) {
			SaveSlot slot = getSlot(i);
			if (slot.flag) {
				checksum = data.counters.extra[i];
				crc32.reset();
				crc32.update(slot.toBytes(), slot.toBytes().length);
				if (crc32.getValue() != checksum) {
					System.out.println("interruption_game_data_broken[" + i + "] = " + crc32.getValue() + " / " + checksum);
				}
			}
		}
		return dataBroken;
	}
}
