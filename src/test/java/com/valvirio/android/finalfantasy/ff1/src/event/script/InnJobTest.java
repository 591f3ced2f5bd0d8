package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "inn"}) // a sandbox of its own
public class InnJobTest {
    /**
     * On map 1 the party talks to the innkeeper: the field runs the inn's event script (5005):
     * price 100 (command 42), pay, command 67 restores HP and MP. The party pays 100 and is back
     * at full HP; a member down (status 1) is not restored.
     */
    @Test(timeout = 120000)
    public void innTakesItsPriceAndRestoresTheParty() throws Exception {
        GameState.ensureInstance();
        CharacterStats[] party = GameState.getInstance().saveData.slots;
        try {
            Throwable thrown = SceneRun.run(() -> {
                GameState game = GameState.getSharedInstance();
                game.saveData.directory.fileCount = 500;
                for (CharacterStats member : party) {
                    member.hpMultiplier = 100;
                    member.hp = 10;
                }
                party[3].status = 1;
                game.inventory.info.x = 1;
                game.inventory.info.extra.header.xOffset = 4 * 16 + 8;
                game.inventory.info.extra.header.yOffset = 11 * 16 + 8;
                game.inventory.info.extra.value = 1;
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 200, frame -> {
                if (frame == 60 || frame == 64) {
                    long now = SystemClock.uptimeMillis();
                    MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now,
                            frame == 60 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 300, 160, 0));
                }
            });
            throw new AssertionError(thrown);
        } catch (AssertionError e) {
            assertTrue(e.getMessage(), e.getMessage().contains("still running"));
        }
        assertEquals(400, GameState.getInstance().saveData.directory.fileCount);
        assertEquals(100, party[0].hp);
        assertEquals(100, party[2].hp);
        assertEquals(10, party[3].hp);
    }
}
