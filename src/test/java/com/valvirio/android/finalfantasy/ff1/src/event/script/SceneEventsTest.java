package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;

import java.util.function.IntConsumer;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Map 0's scene events (tools/fieldmaps.py, SCENES), run as GameFlow runs the field (SceneRun):
 * the party stands above an event and a drag on the touch pad steps down onto it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEventsTest {
    // Each job has a sandbox of its own (its own instrumentedPackages key).
    private static final int PAD_X = 44, PAD_Y = 176;

    private static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A drag from the pad's centre down (dy 30) or up (dy -30), pressed at frame at, released 20 frames later. */
    static IntConsumer drag(int at, int dy) {
        return frame -> {
            if (frame == at) touch(MotionEvent.ACTION_DOWN, PAD_X, PAD_Y);
            if (frame == at + 2) touch(MotionEvent.ACTION_MOVE, PAD_X, PAD_Y + dy);
            if (frame == at + 20) touch(MotionEvent.ACTION_UP, PAD_X, PAD_Y + dy);
        };
    }

    /** Runs map 0 with the party at tile (x, 0) facing down; returns the transform the field was left with (-1: still running). */
    private static Transform run(int x, int frames, IntConsumer input) throws Exception {
        return FieldJobTest.run(new PlayerState(), 0, x, 0, 2, frames, input);
    }

    /** (6, 1): command 97 leaves the field with transform 2, on which GameFlow runs the prologue. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "scenes.prologue"})
    public void theProloguesEventLeavesWithTransform2() throws Exception {
        assertEquals(2, run(6, 300, drag(40, 30)).id);
        assertTrue(EffectUtils.getFlag(50));
    }

    /** (7, 1): command 109 leaves the field with transform 5, on which GameFlow runs the staff roll (FieldStarter). */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "scenes.staffroll"})
    public void theStaffRollsEventLeavesWithTransform5() throws Exception {
        assertEquals(5, run(7, 300, drag(40, 30)).id);
    }

    /** (8, 1): command 114 leaves the field with transform 6, on which GameFlow runs the clear save. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "scenes.clearsave"})
    public void theClearSavesEventLeavesWithTransform6() throws Exception {
        assertEquals(6, run(8, 300, drag(40, 30)).id);
    }

    /**
     * Steps onto the effect's event at (x, 1): command 48 plays the actor's screen effect to its
     * end; the script then ends, and a drag up walks the party back to (x, 0).
     */
    private static void effectEndsAndTheFieldGoesOn(int x, int flag) throws Exception {
        String[] tile = new String[1];
        IntConsumer down = drag(40, 30), up = drag(300, -30);
        assertEquals(-1, run(x, 450, frame -> {
            down.accept(frame);
            up.accept(frame);
            if (frame == 449) tile[0] = VehicleRoute.tile();
        }).id);
        assertTrue(EffectUtils.getFlag(flag));
        assertEquals(x + ",0", tile[0]);
    }

    /** (11, 1): kind 0, EncounterEffect. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "scenes.effect0"})
    public void theEncounterEffectEndsAndTheFieldGoesOn() throws Exception {
        effectEndsAndTheFieldGoesOn(11, 55);
    }

    /** (12, 1): kind 1, SirenPlayer (its picture from the map's sprite pack). */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "scenes.effect1"})
    public void theSirenEffectEndsAndTheFieldGoesOn() throws Exception {
        effectEndsAndTheFieldGoesOn(12, 56);
    }
}
