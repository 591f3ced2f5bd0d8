package com.valvirio.android.finalfantasy.ff1.src.codes;

import static org.junit.Assert.assertEquals;

import msf.core.ByteCursor;
import org.junit.Test;

public class ScriptJumpTest {
    @Test
    public void aJumpLandsOnTheCommandItsAddressNames() {
        // A jump (target at offset 4) at 0 names 0x08000F98, the command 16 bytes into the data.
        byte[] data = new byte[20];
        data[4] = (byte) 0x98; data[5] = 0x0F; data[6] = 0x00; data[7] = 0x08;
        data[16] = 0x2A;
        ByteCursor cursor = new ByteCursor(data, 0);

        // as the field's jump command does: setOffset(toOffset(jump target))
        cursor.setOffset(EffectTable.toOffset(new RecordInt4(cursor).getValueAt4()));

        assertEquals(16, cursor.getOffset());
        assertEquals(0x2A, new EventCommand(cursor).getValueAt0());
        // an address below the data's base is taken as an offset already
        assertEquals(12, EffectTable.toOffset(12));
    }
}
