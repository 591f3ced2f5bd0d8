package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;
import msf.lib.disp.RenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The title screen, as GameFlow opens it from main's start, answers a tap on its prompt. */
// Its own sandbox (another instrumentation set): the game loop that StartPathTest leaves waiting
// at the title keeps its statics and thread class apart from this one's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device")
public class TitleSelectionTest {
    private final GlDevice device = new GlDevice();
    private MCanvasGL canvas;

    @Test
    public void tapOnThePromptOpensTheTitleMenu() throws Exception {
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        frames(1000, 4);
        assertEquals(4, stage());
        touch(MotionEvent.ACTION_DOWN);
        frames(4, -1);
        // Released while the title's pass waits for its own frame, not at its suspend point: the
        // drawing thread's poll then sees the release before the title's next poll does.
        while (waitsAtSuspend()) {
            frames(1, -1);
        }
        touch(MotionEvent.ACTION_UP);
        frames(100, 7);
        assertEquals(7, stage());
    }

    /** Draws the frames the game asks for, at most count, until the title reaches stage. */
    private void frames(int count, int stage) throws Exception {
        for (int frame = 0; frame < count; frame++) {
            awaitRequest();
            if (stage() == stage) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 240, 200, 0));
    }

    /** The game's redraw request: its thread now waits for the frame. */
    private static void awaitRequest() throws Exception {
        for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            Thread.sleep(1);
        }
    }

    private static boolean waitsAtSuspend() throws Exception {
        awaitRequest();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RenderThread) {
                for (StackTraceElement call : thread.getStackTrace()) {
                    if (call.getMethodName().equals("suspend")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The running title's stage, or -1 while another scene runs. */
    private static int stage() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current instanceof TitleScene ? ((TitleScene) current).stage : -1;
    }
}
