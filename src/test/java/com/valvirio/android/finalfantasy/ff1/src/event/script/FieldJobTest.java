package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.IndexedSprite;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;
import com.valvirio.android.finalfantasy.texture.ObjectHandle;
import com.valvirio.android.finalfantasy.texture.TaskGroup;
import com.valvirio.android.finalfantasy.texture.TaskManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The field's jobs on the maps of tools/fieldmaps.py, run as GameFlow runs the field (SceneRun):
 * a drag on the touch pad walks, a tap away from the pad talks to what the party faces.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldJobTest {
    // Each job has a sandbox of its own (its own instrumentedPackages key): a field left running
    // keeps its game thread and the game's statics.
    // The pad's centre (MenuAssets.offsets[2] plus half of pad.png) and a point away from it.
    private static final int PAD_X = 44, PAD_Y = 176;

    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps away from the pad at the given frames. */
    private static IntConsumer taps(int... at) {
        return frame -> {
            for (int f : at) {
                if (frame == f) touch(MotionEvent.ACTION_DOWN, 300, 160);
                if (frame == f + 4) touch(MotionEvent.ACTION_UP, 300, 160);
            }
        };
    }

    /** Runs the field on map, the party at tile (x, y) facing dir; returns what GameFlow reads on its end. */
    static Transform run(PlayerState context, int map, int x, int y, int dir, int frames, IntConsumer input)
            throws Exception {
        Transform out = new Transform();
        try {
            Throwable thrown = SceneRun.run(() -> {
                GameState game = GameState.getSharedInstance();
                game.inventory.info.x = map;
                game.inventory.info.extra.header.xOffset = (short) (x * 16 + 8);
                game.inventory.info.extra.header.yOffset = (short) (y * 16 + 8);
                game.inventory.info.extra.value = dir;
                BattleScene field = new BattleScene(context, 0, 260);
                field.runFade();
                field.registerCallback(out);
            }, frames, input);
            if (thrown != null) throw new AssertionError(thrown);
        } catch (AssertionError e) {
            if (!String.valueOf(e.getMessage()).contains("still running")) throw e;
            out.id = -1;
        }
        return out;
    }

    private static short[] position() {
        GameState game = GameState.getSharedInstance();
        return new short[] { game.inventory.info.extra.header.xOffset, game.inventory.info.extra.header.yOffset };
    }

    /** The letters the field's message printer has put on screen: its glyph sprites in the sprite groups. */
    private static int lettersShown() {
        try {
            Field groups = TaskManager.class.getDeclaredField("groupList"), tasks = TaskGroup.class.getDeclaredField("tasks");
            groups.setAccessible(true);
            tasks.setAccessible(true);
            NodeList list = (NodeList) groups.get(GameContext.getInstance().getSpriteSystem());
            int n = 0;
            for (ListNode g = list.first(); g != list.sentinel(); g = g.next) {
                NodeList group = (NodeList) tasks.get(g.owner);
                for (ListNode t = group.first(); t != group.sentinel(); t = t.next) {
                    if (((ObjectHandle) t.owner).getValue() instanceof IndexedSprite) n++;
                }
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.walk"})
    public void aDragWalksAndAWallBlocks() throws Exception {
        List<String> seen = new ArrayList<>();
        run(new PlayerState(), 0, 0, 0, 0, 330, frame -> {
            // Right from (0, 0): the wall at (1, 0). Then down.
            if (frame == 40) touch(MotionEvent.ACTION_DOWN, PAD_X, PAD_Y);
            if (frame == 42) touch(MotionEvent.ACTION_MOVE, PAD_X + 30, PAD_Y);
            if (frame == 120) touch(MotionEvent.ACTION_MOVE, PAD_X, PAD_Y + 30);
            if (frame == 300) touch(MotionEvent.ACTION_UP, PAD_X, PAD_Y + 30);
            if (frame == 118 || frame == 299) {
                short[] p = position();
                seen.add(p[0] + "," + p[1] + " facing " + GameState.getSharedInstance().inventory.info.extra.value);
            }
        });
        assertEquals("8,8 facing 2", seen.get(0));
        short y = Short.parseShort(seen.get(1).split("[, ]")[1]);
        assertTrue(seen.get(1), seen.get(1).startsWith("8,") && y >= 24);
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.door"})
    public void aDoorChangesTheMap() throws Exception {
        Transform out = run(new PlayerState(), 0, 0, 2, 0, 300, frame -> {
            if (frame == 40) touch(MotionEvent.ACTION_DOWN, PAD_X, PAD_Y);
            if (frame == 42) touch(MotionEvent.ACTION_MOVE, PAD_X, PAD_Y + 30);
        });
        // Transform 1: map 1, tile (7, 13), facing up.
        assertEquals(1, out.id);
        assertEquals(1, out.point.x);
        assertEquals(7 * 16 + 8, out.point.extra.header.xOffset);
        assertEquals(13 * 16 + 8, out.point.extra.header.yOffset);
        assertEquals(1, out.point.extra.value);
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.talk"})
    public void talkingShowsThePersonsMessage() throws Exception {
        PlayerState context = new PlayerState();
        int[] code = { -1, -1, -1, -1 };
        run(context, 1, 4, 7, 1, 260, frame -> {
            taps(60, 140).accept(frame);
            if (frame == 100) code[0] = (context.runner.flags & 2) != 0 ? context.record.actionCode : -1;
            if (frame == 130) code[2] = lettersShown();
            if (frame == 250) { code[1] = context.runner.cursor == null ? 0 : -1; code[3] = lettersShown(); }
        });
        // Message 3 (code 17): map 1's entry script set the flag that picks it over message 1.
        assertEquals(17, code[0]);
        assertEquals("a tap at the printed message's end closed it and ended the script", 0, code[1]);
        // WELCOME TO THE TOWN. (20 letters) and its end (code 0, an empty glyph) stay on screen
        // until the window closes.
        assertEquals(21, code[2]);
        assertEquals(0, code[3]);
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.chest"})
    public void aChestGivesItsItemOnce() throws Exception {
        PlayerState context = new PlayerState();
        int[] got = new int[4];
        run(context, 1, 10, 7, 1, 460, frame -> {
            taps(60, 140, 260, 340).accept(frame);
            if (frame == 100) { got[0] = GameState.getSharedInstance().countItem(1, 1); got[1] = context.record.actionCode; }
            if (frame == 300) { got[2] = GameState.getSharedInstance().countItem(1, 1); got[3] = context.record.actionCode; }
        });
        assertEquals(1, got[0]);
        assertEquals(18, got[1]);
        assertEquals("opened again: nothing more", 1, got[2]);
        assertEquals(8, got[3]);
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.ending"})
    public void theAltarEndsTheGame() throws Exception {
        Transform out = run(new PlayerState(), 1, 7, 3, 1, 200, taps(60));
        assertEquals(4, out.id);
    }
}
