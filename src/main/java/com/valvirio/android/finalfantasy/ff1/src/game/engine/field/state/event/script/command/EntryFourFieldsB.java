package com.valvirio.android.finalfantasy.ff1.src.game.engine.field.state.event.script.command;

import msf.core.ByteCursor;

/**
 * Script record with four byte fields: size at offset 1, then the actor, its move and the
 * duration.
 */
public final class EntryFourFieldsB extends ByteCursor {

    public EntryFourFieldsB(ByteCursor src) {
        super(src);
    }

    public final int size() {
        return super.getUnsignedByte(1);
    }

    public final int actorIndex() {
        return super.getUnsignedByte(2);
    }

    public final int moveIndex() {
        return super.getUnsignedByte(3);
    }

    public final int duration() {
        return super.getUnsignedByte(4);
    }
}
