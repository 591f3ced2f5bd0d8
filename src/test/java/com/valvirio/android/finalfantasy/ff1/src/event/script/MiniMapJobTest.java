package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import java.util.ArrayList;
import java.util.List;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The minimap as the field runs it (pending command 2): a press held on the party-status button
 * opens MiniMapScreen, a tap on its exit row closes it and the field walks on.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniMapJobTest {
    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.minimap"})
    public void theStatusButtonHeldOpensTheMinimapAndItsExitClosesIt() throws Exception {
        List<String> scenes = new ArrayList<>();
        short[] y = new short[1];
        try {
            Throwable thrown = SceneRun.run(() -> {
                GameState game = GameState.getSharedInstance();
                game.inventory.info.x = 0;
                game.inventory.info.extra.header.xOffset = 8;
                game.inventory.info.extra.header.yOffset = 8;
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 560, frame -> {
                // The party-status button (240,305) held, the exit row (LayoutTable item 166) tapped,
                // then a drag down on the touch pad.
                if (frame == 40) touch(MotionEvent.ACTION_DOWN, 240, 305);
                if (frame == 42) touch(MotionEvent.ACTION_MOVE, 241, 305);
                if (frame == 120) touch(MotionEvent.ACTION_UP, 241, 305);
                if (frame == 250) touch(MotionEvent.ACTION_DOWN, 136, 296);
                if (frame == 254) touch(MotionEvent.ACTION_UP, 136, 296);
                if (frame == 360) touch(MotionEvent.ACTION_DOWN, 44, 176);
                if (frame == 362) touch(MotionEvent.ACTION_MOVE, 44, 206);
                if (frame == 500) touch(MotionEvent.ACTION_UP, 44, 206);
                if (frame == 550) y[0] = GameState.getSharedInstance().inventory.info.extra.header.yOffset;
                Suspendable current = Suspendable.swapCurrent(null);
                Suspendable.swapCurrent(current);
                String name = current == null ? "none" : current.getClass().getSimpleName();
                if (scenes.isEmpty() || !scenes.get(scenes.size() - 1).equals(name)) scenes.add(name);
            });
            if (thrown != null) throw new AssertionError(thrown);
        } catch (AssertionError e) {
            if (!String.valueOf(e.getMessage()).contains("still running")) throw e;
        }
        assertEquals("[none, BattleScene, MiniMapScreen, BattleScene]", scenes.toString());
        assertTrue("the field walks on after the minimap: y " + y[0], y[0] >= 24);
    }
}
