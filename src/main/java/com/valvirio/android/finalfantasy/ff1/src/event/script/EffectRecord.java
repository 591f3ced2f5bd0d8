package com.valvirio.android.finalfantasy.ff1.src.event.script;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A saved position in pixels (header) with one value kept beside it.
 */
public final class EffectRecord {
    public ShortPoint header = new ShortPoint();
    public int value;

    public final void copyFrom(EffectRecord other) {
        this.header.copyFrom(other.header);
        this.value = other.value;
    }

    public final void readFrom(DataInputStream in) throws IOException {
        this.header.xOffset = in.readShort();
        this.header.yOffset = in.readShort();
        this.value = in.readInt();
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeShort(this.header.xOffset);
        out.writeShort(this.header.yOffset);
        out.writeInt(this.value);
    }
}
