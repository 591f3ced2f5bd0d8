package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command;

import msf.core.ByteCursor;

/**
 * Script record that sets a unit's animation: size at offset 1, then the actor source, its index
 * and the animation, one byte each.
 */
public final class SetAnimationCommand extends ByteCursor {

    public SetAnimationCommand(ByteCursor src) {
        super(src);
    }

    public final int size() {
        return super.getUnsignedByte(1);
    }

    public final int source() {
        return super.getUnsignedByte(2);
    }

    public final int index() {
        return super.getUnsignedByte(3);
    }

    public final int animation() {
        return super.getUnsignedByte(4);
    }
}
