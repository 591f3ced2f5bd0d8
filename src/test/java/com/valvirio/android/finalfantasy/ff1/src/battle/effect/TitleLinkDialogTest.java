package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.R;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import java.lang.reflect.Field;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The title's link dialog, as the title menu opens it from main's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "titlelinks"}) // a sandbox of its own, as TitleSelectionTest's
public class TitleLinkDialogTest {
    private final GlDevice device = new GlDevice();
    private MCanvasGL canvas;
    private int drawn;

    /**
     * A single tap on the title's button (touch id 7) opens the dialog, its release on an even or
     * an odd frame; its button 0 opens contentTopUrl.
     */
    @Test
    public void aSingleTapOnTheTitleButtonOpensTheLinkDialogAtEitherFramePhase() throws Exception {
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        frames(1000, 4);
        tap(240, 200, 0);
        frames(100, 7);
        assertEquals(7, stage());
        // The menu takes input once its fade has ended.
        frames(60, -1);
        for (int phase = 0; phase < 2; phase++) {
            tap(451, 291, phase);
            frames(9, -1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue("release on frame phase " + phase, dialog.isShowing());
            dialog.findViewById(R.id.choice0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // Set by SQEXMarketActivity only once the licence check passes; here it has not.
            assertEquals(MemoryUtils.contentTopUrl + "", started.getDataString());
        }
    }

    /**
     * Draws the frames the game asks for (its request reached the canvas, MCanvasGL.renderState
     * 2, as StartRun waits for it), at most count, until the title reaches stage.
     */
    private void frames(int count, int stage) throws Exception {
        Field requested = MCanvasGL.class.getDeclaredField("renderState");
        requested.setAccessible(true);
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int wait = 0; wait < 5000 && requested.getInt(null) != 2; wait++) {
                Thread.sleep(1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (stage() == stage) {
                return;
            }
            canvas.onDrawFrame(device.gl);
            drawn++;
        }
    }

    /** A tap whose release falls on a frame of the given phase (the frames drawn, even or odd). */
    private void tap(int x, int y, int phase) throws Exception {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(3 + (drawn + 3 + phase) % 2, -2);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int stage() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current instanceof TitleScene ? ((TitleScene) current).stage : -1;
    }
}
