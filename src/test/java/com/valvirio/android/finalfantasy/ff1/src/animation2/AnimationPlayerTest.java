package com.valvirio.android.finalfantasy.ff1.src.animation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.texture.TaskManager;

import device.GlDevice;

import msf.core.ByteCursor;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {
    @Test
    public void placedSpriteRunsOnTheSpriteSystemUntilItsOneShotEnds() {
        main activity = Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup().get();
        MActivityGL.getCanvas().layout(0, 0, 480, 320);
        activity.onCreateGL(activity, new GlDevice().gl);
        // An ANA table: no image records, entry 0 (no textures) holding a one-shot animation of
        // length 10 with one key [0,10). Offsets inside the entry are its own; load rebases them.
        ByteCursor ana = new ByteCursor(new byte[0xA0], 0);
        ana.setInt(0x00, 0x414E4140);
        ana.setInt(0x04, 0x10);
        ana.setInt(0x08, 0x20);
        ana.setInt(0x20, 1);
        ana.setInt(0x30, 0x50);
        ana.setInt(0x60, 1414414656);
        ana.setInt(0x70, 1);
        ana.setInt(0x7C, 0x20);
        ana.setInt(0x80, 0x30);
        ana.setInt(0x84, 1);
        ana.setFloat(0x88, 10f);
        ana.setFloat(0x9C, 10f);
        AnimationPlayer player = new AnimationPlayer(ana, 0xA0);
        player.play(1, new int[] {0}, 5);
        TaskManager sprites = GameContext.getInstance().getSpriteSystem();
        sprites.update();
        float time = player.getFrameTime(0);
        assertTrue(time > 0f);
        // Held (as a placed sprite waits for its start tick), it does not move.
        player.stop(0);
        sprites.update();
        assertEquals(time, player.getFrameTime(0), 0f);
        player.play(0);
        for (int tick = 0; tick < 1000 && !player.isFinished(0); tick++) {
            sprites.update();
        }
        assertTrue(player.isFinished(0));
        assertEquals(9f, player.getFrameTime(0), 0f);
    }
}
