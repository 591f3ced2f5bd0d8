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
@Config(instrumentedPackages = {"device", "spellshop"}) // a sandbox of its own
public class SpellShopTest {
    /**
     * On map 1 the party talks to the spell keeper (12, 10): the field opens the spell shop
     * (ByteTables entry 4, mode 6: spells 33-36). Learn (tab 115), spell 33 (row 118, 100 gil),
     * member 2 (142) and the learn button (139): the spell is in member 2's first row; then back
     * twice and leave.
     */
    @Test(timeout = 180000)
    public void aMemberLearnsTheSpellForItsPrice() throws Exception {
        int[] taps = { 115, 115, 118, 118, 142, 142, 139, 0, 0, 3, 3, 3, 3, 117, 117 };
        String[] scene = new String[1];
        try {
            Throwable thrown = SceneRun.run(() -> {
                GameState game = GameState.getSharedInstance();
                game.saveData.directory.fileCount = 500;
                game.inventory.info.x = 1;
                game.inventory.info.extra.header.xOffset = 12 * 16 + 8;
                game.inventory.info.extra.header.yOffset = 11 * 16 + 8;
                game.inventory.info.extra.value = 1;
                game.saveData.slots[2].attack = 1;
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 1000, frame -> {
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
            });
            throw new AssertionError(thrown);
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("still running"));
        }
        GameState state = GameState.getInstance();
        assertEquals(400, state.saveData.directory.fileCount);
        assertEquals(33, state.saveData.slots[2].table[0][0]);
        assertEquals("BattleScene", scene[0]);
    }
}
