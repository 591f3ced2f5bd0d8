/*
 * An int x, y pair with its own EffectRecord, built empty or with the record's header offsets
 * (narrowed to short) and value filled in. copyFrom hands the record to EffectRecord.copyFrom;
 * readFrom and writeTo stream x, y and then the record in that same order, so changing one needs
 * the same change in the other.
 */
package com.valvirio.android.finalfantasy.ff1.src.event.script;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Point2 {
    public EffectRecord extra;
    public int x;
    public int y;

    public Point2() {
        this.extra = new EffectRecord();
    }

    public Point2(int x, int y, int xOffset, int yOffset, int value) {
        this.x = x;
        this.y = y;
        this.extra = new EffectRecord();
        this.extra.header.xOffset = (short) xOffset;
        this.extra.header.yOffset = (short) yOffset;
        this.extra.value = value;
    }

    public final void copyFrom(Point2 other) {
        this.x = other.x;
        this.y = other.y;
        this.extra.copyFrom(other.extra);
    }

    public final void readFrom(DataInputStream in) throws IOException {
        this.x = in.readInt();
        this.y = in.readInt();
        this.extra.readFrom(in);
    }

    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(this.x);
        out.writeInt(this.y);
        this.extra.writeTo(out);
    }
}
