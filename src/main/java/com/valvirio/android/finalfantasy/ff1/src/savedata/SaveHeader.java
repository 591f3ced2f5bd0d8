/*
 * Keeps a four-byte save header of signature, mode, flags and version, written and read in that
 * order by writeFields, read, setBytes and toBytes. init and fillFromState fill it from the live
 * GameState before saving. Both set the signature to 19 but take mode from different sources.
 */
package com.valvirio.android.finalfantasy.ff1.src.savedata;

import com.valvirio.android.finalfantasy.ff1.src.event.script.EffectUtils;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveHeader {
	private byte signature;

	private byte mode;

	private byte flags;

	private byte version;

	private void writeFields(DataOutputStream stream) throws IOException {
		stream.writeByte(this.signature);
		stream.writeByte(this.mode);
		stream.writeByte(this.flags);
		stream.writeByte(this.version);
	}

	/**
	 * The settings byte (mode) that init and fillFromState take from the state's record.category
	 * bits; a load puts it back there.
	 */
	public final byte getSettings() {
		return this.mode;
	}

	public final byte getVersion() {
		return this.version;
	}

	public final void setVersion(byte version) {
		this.version = version;
	}

	public final void read(DataInputStream stream) throws IOException {
		this.signature = stream.readByte();
		this.mode = stream.readByte();
		this.flags = stream.readByte();
		this.version = stream.readByte();
	}

	public final void write(DataOutputStream stream) throws IOException {
		this.writeFields(stream);
	}

	/**
	 * flags is not cleared first, so bits left by an earlier read or setBytes survive. Example:
	 * flags 0x04 with setFlag false gives (0x04 & 3) == 0, which wipes it to 0, while flags 0x06
	 * keeps every bit. Bit 1 is then added when flag 48 is on. version keeps only the low byte of
	 * stepCount, so 300 becomes 44.
	 */
	public final void init(boolean setFlag) {
		this.mode = GameState.getInstance().saveData.record.category;
		this.signature = 19;
		this.version = ((byte) GameState.getInstance().stepCount);
		if(setFlag) {
			this.flags = ((byte) (this.flags | 1));
		}

		if((this.flags & 3) == 0) {
			this.flags = 0;
		}

		if(EffectUtils.getFlag(48)) {
			this.flags = ((byte) (this.flags | 2));
		}
	}

	/**
	 * Needs at least four bytes and takes them in the order toBytes produces, so toBytes output
	 * passed back here restores all four fields.
	 */
	public final void setBytes(byte[] data) {
		this.signature = data[0];
		this.mode = data[1];
		this.flags = data[2];
		this.version = data[3];
	}

	/**
	 * Packs mode with isFlagEnabled in bit 0, getMode shifted to bit 1 and getNightFlag shifted to
	 * bit 5. For example, true, 2 and 1 give 1 | 4 | 32 = 37. flags is zeroed and version is left
	 * as it was.
	 */
	public final void fillFromState() {
		this.flags = 0;
		this.mode = 0;
		this.mode = ((byte) (this.mode | (GameState.getInstance().isFlagEnabled() ? 1 : 0)));
		this.mode = ((byte) (this.mode | GameState.getInstance().getMode() << 1));
		this.mode = ((byte) (this.mode | 0));
		this.mode = ((byte) (this.mode | GameState.getInstance().getNightFlag() << 5));
		this.signature = 19;
	}

	public final byte[] toBytes() {
		DataOutputStream dataStream = null;
		ByteArrayOutputStream byteStream = null;
		byte[] bytes;
		try {
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream(byteStream);
			this.writeFields(dataStream);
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
