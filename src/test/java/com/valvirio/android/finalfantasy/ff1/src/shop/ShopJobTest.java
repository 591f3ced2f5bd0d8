package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.layout.LayoutTable;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "shop"}) // a sandbox of its own
public class ShopJobTest {
    /**
     * On map 1 the party talks to the shopkeeper (a tap away from the pad): the field opens the
     * item shop (entry 2: items 1, 11, 9, 16 at 50, 100, 200, 2000 gil) as its pending command 1.
     * A row or tab takes two taps (select, confirm). It buys item 1 and item 11, sells item 1
     * back (its sale price, 25), is refused item 16 (too dear), leaves, and the field runs again.
     */
    @Test(timeout = 180000)
    public void buysTwoItemsSellsOneAndIsRefusedOne() throws Exception {
        int[] taps = { 115, 115, 118, 118, 139, 0, 0, 3, 3, 119, 119, 139, 0, 0, 3, 3, 3, 3,
                116, 116, 124, 124, 139, 0, 0, 3, 3, 115, 115, 121, 121, 0, 0, 3, 3, 117, 117 };
        String scene = talkAndTap(10, 1400, taps, () -> { });
        GameState state = GameState.getInstance();
        assertEquals(500 - 50 - 100 + 25, state.saveData.directory.fileCount);
        assertEquals(0, state.countItem(1, 1));
        assertEquals(1, state.countItem(1, 11));
        assertEquals(0, state.countItem(1, 16));
        assertEquals("BattleScene", scene);
    }

    /** As below, for a keeper at tile (tileX, 10). */
    static String talkAndTap(int tileX, int frames, int[] taps, Runnable setUp) throws Exception {
        return talkAndTap(tileX, 10, frames, taps, setUp);
    }

    /**
     * On map 1, the party below the keeper at tile (tileX, tileY) (after setUp) talks (a tap away
     * from the pad) and gives the taps (LayoutTable rects, two a second from frame 150; 0 skips
     * one); returns the scene running when the frames are drawn.
     */
    static String talkAndTap(int tileX, int tileY, int frames, int[] taps, Runnable setUp) throws Exception {
        return talkAndTap(tileX, tileY, frames, taps, setUp, frame -> { });
    }

    /** As above; each is given each frame's number after its taps, before the frame is drawn. */
    static String talkAndTap(int tileX, int tileY, int frames, int[] taps, Runnable setUp,
            java.util.function.IntConsumer each) throws Exception {
        String[] scene = new String[1];
        try {
            Throwable thrown = SceneRun.run(() -> {
                GameState game = GameState.getSharedInstance();
                game.saveData.directory.fileCount = 500;
                game.inventory.info.x = 1;
                game.inventory.info.extra.header.xOffset = (short) (tileX * 16 + 8);
                game.inventory.info.extra.header.yOffset = (short) ((tileY + 1) * 16 + 8);
                game.inventory.info.extra.value = 1;
                setUp.run();
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, frames, frame -> {
                if (frame == 60 || frame == 64) {
                    long now = SystemClock.uptimeMillis();
                    MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now,
                            frame == 60 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 300, 160, 0));
                }
                int i = frame / 30 - 5;
                if (i >= 0 && i < taps.length && taps[i] != 0 && (frame % 30 == 0 || frame % 30 == 8)) {
                    SceneRun.touch(frame % 30 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, LayoutTable.getRect(taps[i]));
                }
                Suspendable current = Suspendable.swapCurrent(null);
                Suspendable.swapCurrent(current);
                scene[0] = current == null ? null : current.getClass().getSimpleName();
                each.accept(frame);
            });
            throw new AssertionError(thrown);
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("still running"));
        }
        return scene[0];
    }
}
