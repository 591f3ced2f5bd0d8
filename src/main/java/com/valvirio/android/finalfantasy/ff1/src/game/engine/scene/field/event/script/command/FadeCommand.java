package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command;

import msf.core.ByteCursor;

/**
 * Script record that fades palette slots: size at offset 1, duration and option bytes, the 16-bit
 * slot mask at offset 4 (65535 is the whole screen) and the level byte at 6.
 */
public final class FadeCommand extends ByteCursor {

    public FadeCommand(ByteCursor src) {
        super(src);
    }

    public final int size() {
        return super.getUnsignedByte(1);
    }

    public final int duration() {
        return super.getUnsignedByte(2);
    }

    public final int options() {
        return super.getUnsignedByte(3);
    }

    public final int mask() {
        return super.getUnsignedShort(4);
    }

    public final int level() {
        return super.getUnsignedByte(6);
    }
}
