package com.valvirio.android.finalfantasy.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffect;
import com.valvirio.android.finalfantasy.ff1.src.audio.bgm.SoundEffects;
import com.valvirio.android.finalfantasy.ff1.src.constants.GameContext;

import java.lang.reflect.Field;

import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "links"}) // a sandbox of its own: the screen's thread stays after a link
public class LinkScreenTest {
    /**
     * As GameFlow's title result 9 runs it: a tap on the one link of StageConfig.groupSets[0]'s
     * page (its picture at 205,125, 70 wide) opens its URL (level 2, the second line) as an
     * ACTION_VIEW intent and plays its sound (101) once; the screen then waits, as the game does
     * while the link's activity is up.
     */
    @Test
    public void aTapOnALinkOpensItsUrl() throws Exception {
        Intent[] started = new Intent[1];
        int[] sounds = new int[1];
        AssertionError held = assertThrows(AssertionError.class, () -> SceneRun.run(() -> {
            SceneStarter starter = new SceneStarter();
            starter.runFade();
            starter.reset();
        }, 120, frame -> {
            if (frame == 40 || frame == 44) {
                long now = SystemClock.uptimeMillis();
                MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now,
                        frame == 40 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 240, 160, 0));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) started[0] = next;
            sounds[0] = Math.max(sounds[0], slotsPlaying(101));
        }));
        assertTrue(held.getMessage(), held.getMessage().contains("SceneStarter.afterPass"));
        assertNotNull(started[0]);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("auonemkt://details?id=9684500000001", started[0].getDataString());
        assertEquals(1, sounds[0]);
    }

    /** How many of the sound system's effect slots hold the sound. */
    private static int slotsPlaying(int sound) {
        try {
            Field field = SoundEffects.class.getDeclaredField("effects");
            field.setAccessible(true);
            int count = 0;
            for (SoundEffect effect : (SoundEffect[]) field.get(GameContext.getInstance().audio())) {
                if (effect.getId() == sound) count++;
            }
            return count;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
