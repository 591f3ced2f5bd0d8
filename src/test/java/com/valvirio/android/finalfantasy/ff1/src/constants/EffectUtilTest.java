package com.valvirio.android.finalfantasy.ff1.src.constants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import msf.core.ByteCursor;

import org.junit.Test;

public class EffectUtilTest {
    // An 8-byte header whose int at 4 is the inflated length, then the zlib stream.
    private static byte[] pack(byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0, 0, 0, 0, (byte) plain.length, (byte) (plain.length >> 8), 0, 0 });
        DeflaterOutputStream zip = new DeflaterOutputStream(out);
        zip.write(plain);
        zip.close();
        return out.toByteArray();
    }

    private static void awaitDone(EffectUtil util, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!util.consume(id)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("task " + id + " not inflated");
            Thread.sleep(5);
        }
    }

    @Test
    public void queuedPacksAreInflatedByTheWorkerAndFreedOnce() throws Exception {
        byte[] first = new byte[300];
        byte[] second = new byte[40];
        for (int i = 0; i < first.length; i++) first[i] = (byte) (i % 7);
        for (int i = 0; i < second.length; i++) second[i] = (byte) (100 + i);
        byte[] out1 = new byte[first.length];
        byte[] out2 = new byte[second.length];

        EffectUtil util = new EffectUtil();
        int a = util.enqueue(new ByteCursor(pack(first), 0), new ByteCursor(out1, 0));
        int b = util.enqueue(new ByteCursor(pack(second), 0), new ByteCursor(out2, 0));
        awaitDone(util, a);
        awaitDone(util, b);

        assertArrayEquals(first, out1);
        assertArrayEquals(second, out2);
        assertFalse(util.consume(a));
    }
}
