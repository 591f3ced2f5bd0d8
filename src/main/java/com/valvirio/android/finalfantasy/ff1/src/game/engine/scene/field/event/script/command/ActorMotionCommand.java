package com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.field.event.script.command;

import msf.core.ByteCursor;

/**
 * Script record that moves an actor from one point to another: size at offset 1, actor and motion
 * type bytes, then start and end points as signed 16-bit words from offset 4.
 */
public final class ActorMotionCommand extends ByteCursor {

    public ActorMotionCommand(ByteCursor src) {
        super(src);
    }

    public final int size() {
        return super.getUnsignedByte(1);
    }

    public final int actorIndex() {
        return super.getUnsignedByte(2);
    }

    public final int motionType() {
        return super.getUnsignedByte(3);
    }

    public final int startX() {
        return super.getShort(4);
    }

    public final int startY() {
        return super.getShort(6);
    }

    public final int endX() {
        return super.getShort(8);
    }

    public final int endY() {
        return super.getShort(10);
    }
}
