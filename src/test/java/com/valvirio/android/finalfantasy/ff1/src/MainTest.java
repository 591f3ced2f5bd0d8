package com.valvirio.android.finalfantasy.ff1.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.constants.EngineControl;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata.SaveFile;
import com.valvirio.android.finalfantasy.input.touch.TouchPad;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;

import device.GlDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game activity's jobs, with main started as the licence launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final GlDevice device = new GlDevice();

    private static ActivityController<main> launch() {
        Intent intent = new Intent().putExtra("type", "execute()");
        return Robolectric.buildActivity(main.class, intent).setup();
    }

    /** The GL thread's first callbacks, as the canvas hands them on. */
    private main started() {
        main activity = launch().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, device.gl);
        activity.onSurfaceChanged(device.gl, 480, 320);
        return activity;
    }

    @Test
    public void gameLoopWaitsUntilTheCanvasHasDrawnAFrame() throws Exception {
        started();
        Thread loop = new Thread(EngineControl::waitNextFrame);
        loop.start();
        loop.join(200);
        assertTrue(loop.isAlive());
        // The loop's request reaches the canvas through the UI thread; the frame drawn
        // (main.onDrawFrame, ending in EngineControl.tick) lets the loop go on.
        shadowOf(Looper.getMainLooper()).idle();
        MActivityGL.getCanvas().onDrawFrame(device.gl);
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void touchAndDragOnTheCanvasReachTheEnginesTouchPoints() throws Exception {
        started();
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        GameContext.getInstance().updateFrame();
        TouchPoint[] point = new TouchPoint[1];
        TouchPad.getSlot(point, 0);
        assertEquals(100f, point[0].posX, 0f);
        assertEquals(50f, point[0].posY, 0f);
        int pressed = point[0].flags;
        assertTrue(pressed != 0);
        // A stick move: the finger slides while held.
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 50, 0));
        GameContext.getInstance().updateFrame();
        assertEquals(160f, TouchPad.getSlot(point, 0).posX, 0f);
    }

    @Test
    public void backKeyAsksBeforeExitingAndOtherKeysPassThrough() {
        main activity = started();
        assertFalse(activity.onKey(KeyEvent.KEYCODE_MENU));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exitDialogMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startedWithoutTheLicenceLauncherTheGameExits() {
        main activity = Robolectric.buildActivity(main.class).create().get();
        TouchScene.init(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheGameWritesTheInterruptDataAndExits() throws Exception {
        ActivityController<main> controller = launch();
        main activity = controller.get();
        activity.onCreateGL(activity, device.gl);
        GameState.ensureInstance();
        // The save file that the start (ClearSaveFlow) leaves, written through the program's own
        // storage.
        GameContext.getInstance().getMenuState().prepare(1, new SaveFile().toBytes());
        GameContext.getInstance().getMenuState().begin();
        GameContext.getInstance().getMenuState().process();
        File save = activity.getFileStreamPath("SAVE.BIN");
        byte[] before = Files.readAllBytes(save.toPath());
        GameContext.getInstance().getPendingData().backupState();
        controller.pause();
        assertFalse(Arrays.equals(before, Files.readAllBytes(save.toPath())));
        assertTrue(activity.isFinishing());
    }
}
