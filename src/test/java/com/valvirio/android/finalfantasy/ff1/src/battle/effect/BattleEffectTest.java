package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleEffectTest {
    /**
     * With the game started, a battle effect script runs frame by frame through its commands to
     * its end word; until then the runner refuses another script, after it is idle again.
     */
    @Test
    public void scriptRunsThroughItsCommandsToItsEnd() throws Exception {
        GlDevice device = new GlDevice();
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        MCanvasGL canvas = MActivityGL.getCanvas();
        canvas.layout(0, 0, 480, 320);
        canvas.onSurfaceCreated(device.gl, null);
        canvas.onSurfaceChanged(device.gl, 480, 320);
        // The game thread creates the game context while it loads.
        for (int frame = 0; frame < 20; frame++) {
            for (int wait = 0; wait < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
                Thread.sleep(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            canvas.onDrawFrame(device.gl);
        }
        BattleEffect effect = new BattleEffect(new BattleController());
        effect.initialize();
        assertTrue(effect.beginScript(44, (short) 0, (short) 0, 0));
        int frames = 0;
        while (effect.getState() != 0 && frames < 1000) {
            assertFalse(effect.beginScript(109, (short) 0, (short) 0, 0));
            effect.runScript();
            frames++;
        }
        assertEquals(0, effect.getState());
        assertTrue(frames > 1);
        assertTrue(effect.beginScript(109, (short) 0, (short) 0, 0));
    }
}
