/*
 * Holds an id, a count and two small int arrays, and moves them to and from a data stream as six
 * big-endian ints (24 bytes, with the arrays as constructed) in a fixed order: id, count, the
 * three values, then the one extra entry.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveCounters {
	public int count;

	private int id;

	public int[] values;

	public int[] extra;

	public SaveCounters() {
		super();
		this.values = new int[3];
		this.extra = new int[1];
	}

	/**
	 * Reads in exactly the order write emits, so a block written by write reads back unchanged.
	 */
	public final void read(DataInputStream stream) throws IOException {
		this.id = stream.readInt();
		this.count = stream.readInt();
		int i;
		for(i = 0; i < this.values.length; ++i) {
			this.values[i] = stream.readInt();
		}

		for(i = 0; i < this.extra.length; ++i) {
			this.extra[i] = stream.readInt();
		}
	}

	public final void write(DataOutputStream stream) throws IOException {
		stream.writeInt(this.id);
		stream.writeInt(this.count);
		int i;
		for(i = 0; i < this.values.length; ++i) {
			stream.writeInt(this.values[i]);
		}

		for(i = 0; i < this.extra.length; ++i) {
			stream.writeInt(this.extra[i]);
		}
	}
}
