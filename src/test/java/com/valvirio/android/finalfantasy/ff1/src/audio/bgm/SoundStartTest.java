package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.battle.effect.TitleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;

import device.DeviceMedia;

import java.lang.reflect.Field;

import msf.core.SoundManager;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The music from the start, as GameFlow opens the title and then the field (SceneRun): the title
 * starts its track on SoundManager's channel 0, and the field's map track takes its place there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "sound.start"}) // a sandbox of its own: the field keeps running
public class SoundStartTest {
    @Test(timeout = 120000)
    public void theTitlesTrackGivesWayToTheMapsWhenTheFieldOpens() throws Exception {
        DeviceMedia.lengths(RuntimeEnvironment.getApplication());
        String[] title = new String[1];
        int[] tapY = new int[1];
        try {
            Throwable ended = SceneRun.run(() -> {
                TitleScene.open(0, 0, 0, 0);
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 1600, frame -> {
                int stage = current() instanceof TitleScene ? ((TitleScene) current()).stage : -1;
                if (stage == 4 && title[0] == null) title[0] = track(0);
                // The prompt, then the New Game row, each tapped again until the title moves on.
                if (frame % 30 == 0 && (stage == 4 || stage == 7)) touch(MotionEvent.ACTION_DOWN, tapY[0] = stage == 4 ? 200 : 178);
                if (frame % 30 == 4 && tapY[0] > 0) touch(MotionEvent.ACTION_UP, tapY[0]);
            });
            fail("the field ended: " + ended);
        } catch (AssertionError running) {
            assertTrue(running.getMessage(), running.getMessage().contains("event.script.BattleScene.afterPass"));
        }
        assertEquals("bgm01", title[0]);
        assertEquals("bgm02", track(0));
    }

    private static void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        MActivityGL.getCanvas().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 240, y, 0));
    }

    /** The raw resource that the channel's player plays, or null while it plays none. */
    private static String track(int channel) {
        try {
            Field players = SoundManager.class.getDeclaredField("players");
            players.setAccessible(true);
            MediaPlayer player = ((MediaPlayer[]) players.get(null))[channel];
            if (player == null || shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED) return null;
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(player).getSourceResId());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Suspendable current() {
        Suspendable current = Suspendable.swapCurrent(null);
        Suspendable.swapCurrent(current);
        return current;
    }
}
