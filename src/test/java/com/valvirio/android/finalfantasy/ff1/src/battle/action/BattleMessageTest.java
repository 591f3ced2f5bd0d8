package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import msf.core.ByteCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A won battle's messages are laid out with their amounts: code 11 of EXPERIENCE GAINED and GIL
 * FOUND (ActionSlot.dispatch) draws the amount that the result phase hands to the message slot,
 * its digits in the first text panel's glyphs, left to right on the message's row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "message"}, shadows = device.DeviceBitmap.class)
public class BattleMessageTest {
    @Test(timeout = 240000)
    public void aWonBattlesMessagesAreLaidOutWithTheirAmounts() throws Exception {
        // The frame's digit quads on the messages' row (y 8, where the result phase shows them:
        // x -> digit), and each new number that the row spelt.
        TreeMap<Integer, Character> row = new TreeMap<>();
        List<String> amounts = new ArrayList<>();
        float[] tex = new float[4];
        GL10[] drawn = new GL10[1];
        SceneRun.gl = device -> drawn[0] != null ? drawn[0] : (drawn[0] = (GL10) Proxy.newProxyInstance(
                GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, (proxy, call, args) -> {
                    digit(call.getName(), args, tex, row);
                    return call.invoke(device, args);
                }));
        BattleRun.watch = battle -> {
            StringBuilder digits = new StringBuilder();
            row.values().forEach(digits::append);
            if (digits.length() > 0 && !amounts.contains(digits.toString())) {
                amounts.add(digits.toString());
            }
            row.clear();
        };
        try {
            assertEquals(2, BattleRun.run(0, 30).phase);
        } finally {
            BattleRun.watch = null;
            SceneRun.gl = null;
        }
        // Formation 0's two MONSTER A: 40 experience each, shared by the four (20), and 2 x 20 gil;
        // then the level's gains.
        assertEquals(List.of("20", "40"), amounts.subList(0, Math.min(2, amounts.size())));
    }

    /**
     * A glyph quad (its texture point and screen place, as QuadBatch draws it: 16 bytes a vertex)
     * that is a digit of the first panel's font on the messages' row goes into the row.
     */
    private static void digit(String call, Object[] args, float[] tex, TreeMap<Integer, Character> row) {
        if (call.equals("glTexCoordPointer") && (Integer) args[1] == GL10.GL_FLOAT && (Integer) args[2] == 16) {
            ByteBuffer b = (ByteBuffer) args[3];
            int p = b.position();
            tex[0] = b.getFloat(p);
            tex[1] = b.getFloat(p + 4);
            tex[2] = b.getFloat(p + 20);
            tex[3] = b.getFloat(p + 32);
        } else if (call.equals("glVertexPointer") && (Integer) args[1] == GL10.GL_SHORT) {
            ByteBuffer b = (ByteBuffer) args[3];
            int p = b.position();
            int x = b.getShort(p), y = b.getShort(p + 2), h = b.getShort(p + 18) - y, w = b.getShort(p + 32) - x;
            if (w <= 0 || h <= 0 || tex[3] == tex[0] || tex[2] == tex[1]) {
                return;
            }
            long gx = Math.round(tex[0] * Math.round((w - 0.5) / (tex[3] - tex[0])) - 0.5);
            long gy = Math.round(tex[1] * Math.round((h - 0.5) / (tex[2] - tex[1])) - 0.5);
            ByteCursor font = BattleSystem.get().getFirstPanel().getPending().getMapState();
            for (char c = '0'; c <= '9'; c++) {
                if (y == 8 && font.getUnsignedShort(0) == h && font.getUnsignedShort(280 + 6 * c) == gx
                        && font.getUnsignedShort(282 + 6 * c) == gy) {
                    row.put(x, c);
                }
            }
        }
    }
}
