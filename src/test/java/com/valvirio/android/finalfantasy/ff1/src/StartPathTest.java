package com.valvirio.android.finalfantasy.ff1.src;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import device.GlDevice;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;
import msf.lib.disp.RenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start path: main, started behind the licence check, loads its data and reaches the title. */
// A sandbox of its own (an instrumentation set no other test names): the games that other tests
// start keep their statics and threads apart from this one's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "startpath"})
public class StartPathTest {
    /** Game threads that earlier tests left running; only this test's game thread counts. */
    private static final Set<Thread> EARLIER = new HashSet<>();

    @Test
    public void gameLoadsItsDataAndReachesTheTitleScreen() throws Exception {
        EARLIER.addAll(Thread.getAllStackTraces().keySet());
        GlDevice device = new GlDevice();
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        MCanvasGL canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        // onCreateGL, then onLoad (and GameFlow) on the canvas's own thread.
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        // Each frame the game asks for (its redraw request on the UI thread) is drawn.
        for (int frame = 0; frame < 1000 && !at("TitleScene", "open"); frame++) {
            for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }
        assertTrue(at("TitleScene", "open"));
        assertTrue(device.draws > 0 && device.texturesLoaded > 0);
    }

    /** Whether the game's thread is in the given method. */
    private static boolean at(String className, String method) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RenderThread && !EARLIER.contains(thread)) {
                for (StackTraceElement call : thread.getStackTrace()) {
                    if (call.getClassName().endsWith("." + className) && call.getMethodName().equals(method)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
