package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.layout.LayoutTable;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "shop"}) // a sandbox of its own
public class ShopJobTest {
    /**
     * The item shop (entry 2: items 1, 11, 9, 16 at 50, 100, 200, 2000 gil) as the field's pending
     * command 1 opens it on the prepared field. A row or tab takes two taps (select, confirm).
     * Buys item 1 and item 11, sells item 1 back (its sale price, 25), is refused item 16 (too
     * dear), then leaves.
     */
    @Test(timeout = 180000)
    public void buysTwoItemsSellsOneAndIsRefusedOne() throws Exception {
        int[] taps = { 115, 115, 118, 118, 139, 0, 0, 3, 3, 119, 119, 139, 0, 0, 3, 3, 3, 3,
                116, 116, 124, 124, 139, 0, 0, 3, 3, 115, 115, 121, 121, 0, 0, 1, 1 };
        assertNull(SceneRun.run(() -> {
            GameState.getInstance().saveData.directory.fileCount = 500;
            BattleScene field = new BattleScene(new PlayerState(), 0, 260);
            Method prepare = BattleScene.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(field);
            ScriptRunner.runScript(2, field);
        }, 1500, frame -> {
            int i = frame / 30 - 3;
            if (i >= 0 && i < taps.length && taps[i] != 0 && (frame % 30 == 0 || frame % 30 == 8)) {
                SceneRun.touch(frame % 30 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, LayoutTable.getRect(taps[i]));
            }
        }));
        GameState state = GameState.getInstance();
        assertEquals(500 - 50 - 100 + 25, state.saveData.directory.fileCount);
        assertEquals(0, state.countItem(1, 1));
        assertEquals(1, state.countItem(1, 11));
        assertEquals(0, state.countItem(1, 16));
    }
}
