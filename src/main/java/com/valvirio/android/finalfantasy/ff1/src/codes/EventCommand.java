/*
 * Wraps a ByteCursor and reads its first two bytes as unsigned values: offset 0 serves as the
 * opcode and offset 1 as the parameter.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class EventCommand extends ByteCursor {
    public EventCommand(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt0() {
        return super.getUnsignedByte(0);
    }

    public final int getValueAt1() {
        return super.getUnsignedByte(1);
    }

    // Names the field input handler calls.
    public final int getOpcode() {
        // These aliases delegate to the offset accessors, so changing an offset there changes both
        // names.
        return getValueAt0();
    }

    public final int getParam() {
        return getValueAt1();
    }
}
