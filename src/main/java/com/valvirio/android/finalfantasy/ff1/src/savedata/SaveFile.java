/*
 * Assembles a whole save image from one SaveHeader, three SaveSlot entries, one more SaveSlot in
 * globalSlots and a SaveCounters block, each reading or writing its own part of one shared data
 * stream. load and toBytes walk the parts in the same order: header, slots, globalSlots, then
 * counters. The byte layout is therefore fixed by that order and by the array lengths set in the
 * constructor. Every element is created up front, so load fills existing objects in place without
 * null checks.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import msf.core.ByteCursor;

public final class SaveFile {
	public SaveHeader header;

	public SaveSlot[] slots;

	public SaveSlot[] globalSlots;

	public SaveCounters counters;

	public SaveFile() {
		super();
		this.header = new SaveHeader();
		this.slots = new SaveSlot[3];
		int i;
		for(i = 0; i < this.slots.length; ++i) {
			this.slots[i] = new SaveSlot();
		}

		this.globalSlots = new SaveSlot[1];
		for(i = 0; i < this.globalSlots.length; ++i) {
			this.globalSlots[i] = new SaveSlot();
		}

		this.counters = new SaveCounters();
	}

	/**
	 * Fills the existing objects in place from the cursor's bytes. An Exception, such as an
	 * EOFException on short data, is printed and swallowed: parts read before it keep the new
	 * values, later parts keep their old ones, and the caller gets no signal. Any other Throwable
	 * closes the streams and is rethrown.
	 */
	public final void load(ByteCursor cursor) {
		DataInputStream dataStream = null;
		byte[] data = cursor.getData();
		ByteArrayInputStream byteStream = null;
		try {
			int i;
			byteStream = new ByteArrayInputStream(data);
			dataStream = new DataInputStream(byteStream);
			this.header.read(dataStream);
			for(i = 0; i < this.slots.length; ++i) {
				this.slots[i].read(dataStream);
			}

			for(i = 0; i < this.globalSlots.length; ++i) {
				this.globalSlots[i].read(dataStream);
			}

			this.counters.read(dataStream);
		}
		catch(Exception e) {
			e.printStackTrace();
			if(dataStream != null) {
				try {
					dataStream.close();
				}
				catch(Exception closeError) {
				}
			}

			if(byteStream != null) {
				try {
					byteStream.close();
				}
				catch(Exception closeError) {
				}
			}

			return;
		}
		catch(Throwable t) {
			if(dataStream != null) {
				try {
					dataStream.close();
				}
				catch(Exception closeError) {
				}
			}

			if(byteStream != null) {
				try {
					byteStream.close();
				}
				catch(Exception closeError) {
				}
			}

			throw t;
		}

		try {
			dataStream.close();
		}
		catch(Exception e) {
		}

		try {
			byteStream.close();
		}
		catch(Exception e) {
		}
	}

	/**
	 * Serializes in the same order load reads. Returns null if any part throws an Exception, so
	 * callers must check for null.
	 */
	public final byte[] toBytes() {
		DataOutputStream dataStream = null;
		ByteArrayOutputStream byteStream = null;
		byte[] bytes;
		try {
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream(byteStream);
			this.header.write(dataStream);
			int i;
			for(i = 0; i < this.slots.length; ++i) {
				this.slots[i].write(dataStream);
			}

			for(i = 0; i < this.globalSlots.length; ++i) {
				this.globalSlots[i].write(dataStream);
			}

			this.counters.write(dataStream);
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
