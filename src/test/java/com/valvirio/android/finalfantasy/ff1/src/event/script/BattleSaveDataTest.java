package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class BattleSaveDataTest {
    @Test
    public void aShortProgressStreamStopsAfterOverwritingTheFieldsBeforeTheGap() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        new Point2(5, 0, 200, 88, 2).writeTo(out);
        out.writeInt(1);

        BattleSaveData progress = new BattleSaveData();
        try {
            progress.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            fail("the stream ends before the ship's record");
        } catch (EOFException expected) {
        }
        assertEquals(5, progress.info.x);
        assertEquals(200, progress.info.extra.header.xOffset);
        assertEquals(2, progress.info.extra.value);
        assertEquals(1, progress.hp);
    }
}
