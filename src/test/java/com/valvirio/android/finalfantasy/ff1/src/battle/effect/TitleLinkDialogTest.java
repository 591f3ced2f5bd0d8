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

    /** A tap on the title's button (touch id 7) opens the dialog; its button 0 opens contentTopUrl. */
    @Test
    public void theTitleButtonOpensTheLinkDialog() throws Exception {
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        frames(1000, 4);
        // A busy machine can let the prompt's read miss the tap: it is given again until the menu opens.
        for (int attempt = 0; attempt < 4 && stage() != 7; attempt++) {
            tap(240, 200);
            frames(100, 7);
        }
        assertEquals(7, stage());
        // The menu takes input once its fade has ended.
        frames(60, -1);
        // The title reads the button's release (touch id 7) only in the frame the menu input saw
        // it, and it reads every second frame (two frame waits a pass): a tap is given again, an
        // odd number of frames later, while no dialog shows.
        for (int attempt = 0; attempt < 4 && ShadowDialog.getLatestDialog() == null; attempt++) {
            tap(451, 291);
            frames(9, -1);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.choice0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Set by SQEXMarketActivity only once the licence check passes; here it has not.
        assertEquals(MemoryUtils.contentTopUrl + "", started.getDataString());
    }

    /** Draws the frames the game asks for, at most count, until the title reaches stage. */
    private void frames(int count, int stage) throws Exception {
        for (int frame = 0; frame < count && stage() != stage; frame++) {
            for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }
    }

    private void tap(int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        frames(4, -2);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int stage() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current instanceof TitleScene ? ((TitleScene) current).stage : -1;
    }
}
