package com.valvirio.android.finalfantasy.ff1.src.animation2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.main;

import device.GlDevice;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectLoaderTest {
    @Test
    public void fieldEffectRunsWhenPlayedAndDiesOutWhenPaused() {
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, new GlDevice().gl);
        // An EFA file: no images, one free extra block with one emitter (60 fps, all-zero header).
        ByteCursor efa = new ByteCursor(new byte[0x164], 0);
        efa.setInt(0x00, 0x00414645);
        efa.setInt(0x04, 0x20);
        efa.setInt(0x08, 0x30);
        efa.setInt(0x14, 0x110);
        efa.setInt(0x30, 1);
        efa.setInt(0x40, 0x60);
        efa.setInt(0x64, 1);
        efa.setInt(0x68, 0x20);
        efa.setInt(0x6C, 60);
        // As the field map plays its fire effect: play while shown and not running, pause when hidden.
        EffectLoader effect = new EffectLoader(efa, 0x164, 12);
        assertFalse(effect.isRunning());
        effect.play();
        assertTrue(effect.isRunning());
        GameContext.getInstance().getSpriteSystem().update();
        assertTrue(effect.isRunning());
        effect.pause();
        GameContext.getInstance().getSpriteSystem().update();
        assertFalse(effect.isRunning());
    }
}
