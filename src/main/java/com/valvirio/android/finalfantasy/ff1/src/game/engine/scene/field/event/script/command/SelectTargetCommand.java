package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command;

import msf.core.ByteCursor;

/**
 * Script record that selects a target: size at offset 1, the action and a value byte, then the
 * target point as two signed 16-bit words at offsets 4 and 6.
 */
public final class SelectTargetCommand extends ByteCursor {

    public SelectTargetCommand(ByteCursor src) {
        super(src);
    }

    public final int size() {
        return super.getUnsignedByte(1);
    }

    public final int actionId() {
        return super.getUnsignedByte(2);
    }

    public final int value() {
        return super.getUnsignedByte(3);
    }

    public final int x() {
        return super.getShort(4);
    }

    public final int y() {
        return super.getShort(6);
    }
}
