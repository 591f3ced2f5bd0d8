package com.valvirio.android.finalfantasy.ff1.src.battle.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop.ShopScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.StatGrowthTable;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.TitleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;

import device.GlDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new game as GameFlow runs it from the title's New Game row: the party screen refuses to
 * start with names missing, takes a job and names, and the opening then hands on to the field
 * with the party made: each member's job is its class (race), which its growth and the shop's
 * permissions follow, and each member is in its row (exp).
 */
// A sandbox of its own (an instrumentation set no other test names).
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "newgame"})
public class NewGameTest {
    private final GlDevice device = new GlDevice();
    private MCanvasGL canvas;

    @Test
    public void aPartyMadeOnTheNewGameScreenEntersTheField() throws Exception {
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        frames(1000, () -> current() instanceof TitleScene && ((TitleScene) current()).stage == 4);
        tap(240, 200, 100);
        tap(240, 178, 300);
        frames(300, () -> state() == 0 && atFrame());
        assertEquals(0, state());
        // Start with no names: refused (state 4 marks the empty slots), then back to the party.
        tap(395, 299, 20);
        tap(395, 299, 0);
        frames(60, () -> state() == 4);
        assertEquals(4, state());
        frames(100, () -> state() == 0);
        assertEquals(0, state());
        // Slot 0's job: job 2, then OK.
        press(155, 105);
        assertEquals(1, state());
        press(407, 134);
        press(390, 299);
        assertEquals(0, state());
        // Slot 0's name: A and B from the table; slots 1-3: the next slot arrow, a preset name.
        press(80, 59);
        assertEquals(2, state());
        press(33, 119);
        press(71, 119);
        for (int slot = 1; slot <= 3; slot++) {
            tap(458, 64, 60);
            press(296, 299);
        }
        press(408, 299);
        press(395, 299);
        assertEquals(3, state());
        tap(162, 190, 20);
        frames(4000, () -> current() instanceof BattleScene);
        assertTrue(current() instanceof BattleScene);
        // The message fonts that the screen's finishPass loads again stay loaded for the field
        // and its battles (reset's second release leaves them).
        assertTrue(com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem.get().getPanel(0).isLoaded());
        // So do the party's name layers, which the screen's release drops: GameFlow builds them again.
        assertTrue(com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem.get().getLayer(0).isLoaded());

        CharacterStats[] party = GameState.getInstance().saveData.slots;
        assertEquals("AB", name(party[0]));
        int[] jobs = {2, 1, 4, 5};
        for (int i = 0; i < 4; i++) {
            assertEquals(jobs[i], party[i].race);
            assertEquals(i, party[i].exp);
            if (i > 0) {
                assertTrue(name(party[i]), name(party[i]).startsWith("HERO" + (char) ('A' + jobs[i])));
            }
        }
        // Member 0 (job 2, row 0) and member 2 (job 4, row 2) grow and may learn as their jobs:
        // job 2 gains no MP on a level-up and may not learn spell 33 (assets/tables.txt), job 4
        // gains MP and may.
        Method permits = ShopScene.class.getDeclaredMethod("isBitSet", int.class, int.class);
        permits.setAccessible(true);
        assertEquals(0, StatGrowthTable.calculateStatGain(party[0], 2, 1));
        assertTrue(StatGrowthTable.calculateStatGain(party[2], 2, 1) > 0);
        assertEquals(0, permits.invoke(null, party[0].race, 33));
        assertEquals(1, permits.invoke(null, party[2].race, 33));
    }

    private static String name(CharacterStats member) {
        StringBuilder name = new StringBuilder();
        for (int c : member.values) {
            if (c != 0xffff) name.append((char) c);
        }
        return name.toString();
    }

    /** A button of the party, job and name screens: the first tap marks it, the second presses it. */
    private void press(int x, int y) throws Exception {
        tap(x, y, 20);
        tap(x, y, 60);
    }

    private void tap(int x, int y, int after) throws Exception {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(4, () -> false);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frames(after, () -> false);
    }

    /**
     * Draws the frames the game asks for, at most count, until done: each once the game's thread
     * waits for it (its request reached the canvas, MCanvasGL.renderState 2), as StartRun does.
     */
    private void frames(int count, BooleanSupplier done) throws Exception {
        Field requested = MCanvasGL.class.getDeclaredField("renderState");
        requested.setAccessible(true);
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int wait = 0; wait < 5000 && requested.getInt(null) != 2; wait++) {
                Thread.sleep(1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return;
            }
            canvas.onDrawFrame(device.gl);
        }
    }

    /** Whether the screen has left its set-up and runs its frames (afterPass). */
    private static boolean atFrame() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement call : thread.getStackTrace()) {
                if (call.getClassName().endsWith(".NewGameScreen") && call.getMethodName().equals("afterPass")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** NewGameScreen's state: 0 the party, 1 a job, 2 the names, 3 the confirm, 4 a name missing. */
    private static int state() {
        if (!(current() instanceof NewGameScreen)) return -1;
        try {
            Field state = NewGameScreen.class.getDeclaredField("state");
            state.setAccessible(true);
            return state.getInt(current());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Suspendable current() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current;
    }
}
