package com.valvirio.android.finalfantasy.ff1.src.engine.game.world.gamestate.field.event.codes;

import msf.core.ByteCursor;

/**
 * Script record that starts an actor's timed animation: the record length at offset 1 (getCode),
 * the actor slot and flag bytes, then x and y as signed 16-bit words.
 */
public final class PositionEntry extends ByteCursor {

    public PositionEntry(ByteCursor src) {
        super(src);
    }

    public final int getCode() {
        return super.getUnsignedByte(1);
    }

    public final int getSlot() {
        return super.getUnsignedByte(2);
    }

    /** The flag byte (ByteCursor's own getFlags is final, so this reads under another name). */
    public final int getFlagByte() {
        return super.getUnsignedByte(3);
    }

    public final int getX() {
        return super.getShort(4);
    }

    public final int getY() {
        return super.getShort(6);
    }
}
