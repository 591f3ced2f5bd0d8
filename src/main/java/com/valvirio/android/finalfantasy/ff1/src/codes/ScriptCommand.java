/*
 * Wraps a ByteCursor and reads the unsigned byte at offset 2, which it also exposes as the opcode.
 */
package com.valvirio.android.finalfantasy.ff1.src.codes;

import msf.core.ByteCursor;

public final class ScriptCommand extends ByteCursor {
    public ScriptCommand(ByteCursor cur) {
        super(cur);
    }

    public final int getValueAt2() {
        return super.getUnsignedByte(2);
    }

    // Name the field input handler calls.
    public final int getOpcode() {
        // The opcode sits at offset 2 here, while EventCommand takes it from offset 0.
        return getValueAt2();
    }
}
