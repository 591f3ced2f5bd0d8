package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.battle.enemy.NewGameScreen;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title screen, as GameFlow opens it from main's start, answers taps on its prompt and menu. */
// Its own sandbox (another instrumentation set): the game loop that StartPathTest leaves waiting
// at the title keeps its statics and thread class apart from this one's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device")
public class TitleSelectionTest {
    private final GlDevice device = new GlDevice();
    private MCanvasGL canvas;

    @Test
    public void tapsOnThePromptAndTheNewGameRowStartANewGame() throws Exception {
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        frames(1000, () -> stage() == 4);
        assertEquals(4, stage());
        tap(200);
        frames(100, () -> stage() == 7);
        assertEquals(7, stage());
        // The New Game row (button 0, y 166 to 192): the release confirms it and the title ends.
        tap(178);
        frames(200, () -> current() instanceof NewGameScreen);
        assertTrue(current() instanceof NewGameScreen);
    }

    /**
     * Draws the frames the game asks for (its request reached the canvas, MCanvasGL.renderState
     * 2, as StartRun waits for it), at most count, until done.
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

    private void tap(int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, y, 0));
        frames(4, () -> false);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 240, y, 0));
    }

    /** The running title's stage, or -1 while another scene runs. */
    private static int stage() {
        return current() instanceof TitleScene ? ((TitleScene) current()).stage : -1;
    }

    private static Suspendable current() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current;
    }
}
