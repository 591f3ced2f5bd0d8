/*
 * Serializes one save slot: a mode byte, a boolean, four CharacterStats records from a SaveState,
 * that state's directory, record, header and flag table, and then a BattleSaveData block. read
 * pulls the character records field by field and hands the rest to each part's own readFrom or
 * read. write, by contrast, spells out every field of those same parts inline. The two paths
 * therefore have to agree on field order and width by hand, and a change to one of those part
 * readers needs the matching change in write here. toBytes wraps write to give the slot as a
 * standalone byte array.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleSaveData;
import com.valvirio.android.finalfantasy.ff1.src.event.script.SlotPool;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Directory;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.FlagTable;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Header;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Record;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.SaveState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.Vector3;

import msf.core.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveSlot {
	/**
	 * Set to 0 here and otherwise only by read, so write re-emits whatever was loaded.
	 */
	private byte mode;

	public boolean flag;

	public SaveState stats;

	public BattleSaveData progress;

	public SaveSlot() {
		super();
		this.mode = 0;
		this.flag = false;
		this.stats = new SaveState();
		this.progress = new BattleSaveData();
	}

	public final void read(DataInputStream stream) throws IOException {
		this.mode = stream.readByte();
		this.flag = stream.readBoolean();
		SaveState state = this.stats;
		int i;
		for(i = 0; i < 4; ++i) {
			CharacterStats character = state.slots[i];
			// Names are stored as an unsigned length byte followed by that many bytes, so a length
			// of 0 to 255 always fits the 1024-byte buffer. A length of 0 leaves the name null.
			int nameLength = stream.readUnsignedByte();
			String name = null;
			if(nameLength != 0) {
				byte[] buffer = new byte[1024];
				// Decodes with the platform default charset, as getBytes does in write, so a name
				// round-trips when both sides share the same default.
				name = new String(IoUtils.readExactly(stream, buffer, nameLength));
			}

			character.name = name;
			int j;
			for(j = 0; j < character.values.length; ++j) {
				character.values[j] = stream.readInt();
			}

			character.exp = stream.readInt();
			character.race = stream.readByte();
			character.job = stream.readByte();
			character.status = stream.readByte();
			character.level = stream.readInt();
			character.hp = stream.readShort();
			character.hpMultiplier = stream.readShort();
			character.mp = stream.readShort();
			character.mpMultiplier = stream.readShort();
			character.attack = stream.readByte();
			character.defense = stream.readByte();
			character.agility = stream.readByte();
			character.intelligence = stream.readByte();
			character.magicDefense = stream.readByte();
			character.spirit = stream.readByte();
			character.accuracy = stream.readShort();
			character.evade = stream.readShort();
			character.luck = stream.readShort();
			character.weapon = stream.readByte();
			character.helmet = stream.readByte();
			character.armor = stream.readByte();
			character.shield = stream.readByte();
			character.accessory = stream.readByte();
			// Every row of table is read using row 0's length, so all rows are taken to be equally
			// long; write walks the table with the same shape.
			j = 0;
			while(j < character.table.length) {
				int k;
				for(k = 0; k < character.table[0].length; ++k) {
					(character.table[j])[k] = stream.readByte();
				}

				++j;
			}
			character.experience = stream.readInt();
		}

		state.directory.readFrom(stream);
		state.record.readFrom(stream);
		state.header.readFrom(stream);
		state.flags.readFrom(stream);
		this.progress.read(stream);
	}

	public final void write(DataOutputStream stream) throws IOException {
		stream.writeByte(this.mode);
		stream.writeBoolean(this.flag);
		SaveState state = this.stats;
		int i;
		for(i = 0; i < 4; ++i) {
			CharacterStats character = state.slots[i];
			// name: length byte followed by its bytes, a single 0 when absent
			String name = character.name;
			// An empty string is written the same way as null, so it loads back as null rather
			// than as an empty string.
			if(name != null && name.length() != 0) {
				byte[] nameBytes = name.getBytes();
				stream.writeByte(nameBytes.length);
				stream.write(nameBytes, 0, nameBytes.length);
			}
			else {
				stream.writeByte(0);
			}

			int j;
			for(j = 0; j < character.values.length; ++j) {
				stream.writeInt(character.values[j]);
			}

			stream.writeInt(character.exp);
			stream.writeByte(character.race);
			stream.writeByte(character.job);
			stream.writeByte(character.status);
			stream.writeInt(character.level);
			stream.writeShort(character.hp);
			stream.writeShort(character.hpMultiplier);
			stream.writeShort(character.mp);
			stream.writeShort(character.mpMultiplier);
			stream.writeByte(character.attack);
			stream.writeByte(character.defense);
			stream.writeByte(character.agility);
			stream.writeByte(character.intelligence);
			stream.writeByte(character.magicDefense);
			stream.writeByte(character.spirit);
			stream.writeShort(character.accuracy);
			stream.writeShort(character.evade);
			stream.writeShort(character.luck);
			stream.writeByte(character.weapon);
			stream.writeByte(character.helmet);
			stream.writeByte(character.armor);
			stream.writeByte(character.shield);
			stream.writeByte(character.accessory);
			j = 0;
			while(j < character.table.length) {
				int k;
				for(k = 0; k < character.table[0].length; ++k) {
					stream.writeByte((character.table[j])[k]);
				}

				++j;
			}
			stream.writeInt(character.experience);
		}

		// The loop runs a fixed 186 times, so entries must hold at least 186 elements. Each entry
		// takes 9 bytes (two ints and a byte), giving 1674 bytes, followed by three ints whose
		// checksum is written as stored, not recomputed.
		Directory directory = state.directory;
		for(i = 0; i < 186; ++i) {
			Vector3 entry = directory.entries[i];
			stream.writeInt(entry.x);
			stream.writeInt(entry.y);
			stream.writeByte(entry.z);
		}

		stream.writeInt(directory.fileCount);
		stream.writeInt(directory.dataSize);
		stream.writeInt(directory.checksum);
		// Record layout is two bytes, a short, one int per param, two more bytes and an int
		// checksum, again written as stored.
		Record record = state.record;
		stream.writeByte(record.category);
		stream.writeByte(record.subcategory);
		stream.writeShort(record.sequence);
		for(i = 0; i < record.params.length; ++i) {
			stream.writeInt(record.params[i]);
		}

		stream.writeByte(record.flagA);
		stream.writeByte(record.flagB);
		stream.writeInt(record.checksum);
		Header header = state.header;
		for(i = 0; i < header.offsets.length; ++i) {
			stream.writeInt(header.offsets[i]);
		}

		stream.writeShort(header.major);
		stream.writeShort(header.minor);
		FlagTable flagTable = state.flags;
		for(i = 0; i < flagTable.values.length; ++i) {
			stream.writeShort(flagTable.values[i]);
		}

		for(i = 0; i < flagTable.extra.length; ++i) {
			stream.writeByte(flagTable.extra[i]);
		}

		// The battle block uses fixed counts rather than array lengths: 38 slots, 48 flag bytes,
		// 32 item bytes and 64 inventory slots. Each array must hold at least that many elements,
		// otherwise write throws and toBytes returns null.
		BattleSaveData battleData = this.progress;
		battleData.info.writeTo(stream);
		stream.writeInt(battleData.hp);
		battleData.primary.writeTo(stream);
		battleData.secondary.writeTo(stream);
		for(i = 0; i < 38; ++i) {
			battleData.slots[i].writeTo(stream);
		}

		for(i = 0; i < 48; ++i) {
			stream.writeByte(battleData.flags[i]);
		}

		for(i = 0; i < 32; ++i) {
			stream.writeByte(battleData.itemData[i]);
		}

		SlotPool inventory = battleData.inventory;
		for(i = 0; i < 64; ++i) {
			inventory.slots[i].writeTo(stream);
		}

		stream.writeInt(inventory.count);
	}

	/**
	 * Returns null when write throws an Exception; any other Throwable propagates after the
	 * streams are closed.
	 */
	public final byte[] toBytes() {
		DataOutputStream dataStream = null;
		ByteArrayOutputStream byteStream = null;
		byte[] bytes;
		try {
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream(byteStream);
			this.write(dataStream);
			bytes = byteStream.toByteArray();
		}
		catch(Exception e) {
			try {
				if(dataStream != null) {
					dataStream.close();
				}

				if(byteStream != null) {
					byteStream.close();
				}
			}
			catch(Exception closeError) {
			}

			return null;
		}
		catch(Throwable t) {
			try {
				if(dataStream != null) {
					dataStream.close();
				}

				if(byteStream != null) {
					byteStream.close();
				}
			}
			catch(Exception closeError) {
			}

			throw t;
		}

		try {
			dataStream.close();
			byteStream.close();
		}
		catch(Exception e) {
		}

		return bytes;
	}
}
