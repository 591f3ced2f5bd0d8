package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.valvirio.android.finalfantasy.battle.EffectPool;
import com.valvirio.android.finalfantasy.battle.SoundPack;

import java.lang.reflect.Field;

import msf.core.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {
    private EffectPool pool;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager.init(RuntimeEnvironment.getApplication());
        pool = EffectPool.getInstance();
        pool.initPool();
    }

    /** Sound 106 (pack 1 sample 7), which loops until it is stopped, started on a pool channel. */
    private SoundEffect startLoopingEffect() {
        SoundEffect effect = new SoundEffect();
        effect.start(new SoundEffectFactory(pool, new SoundPack(1)).createHandle(7, 1), 106);
        return effect;
    }

    @Test
    public void effectStartsOnAPoolChannelAndIsFreedOnceItsSoundIsDone() {
        SoundEffectFactory factory = new SoundEffectFactory(pool, new SoundPack(0));

        SoundEffect effect = new SoundEffect();
        effect.start(factory.createHandle(0, 0), 100);
        assertEquals(100, effect.getId());
        assertTrue(effect.isBusy());

        SoundManager.releaseAll();
        for (int frame = 0; frame < 4; frame++) {
            effect.update();
        }
        assertFalse(effect.isBusy());
        assertEquals(-1, effect.getId());
    }

    @Test
    public void aStoppedLoopingEffectStopsItsChannel() {
        SoundEffect effect = startLoopingEffect();
        assertTrue(SoundManager.isPlaying2(2));

        effect.stop();
        for (int frame = 0; frame < 8; frame++) {
            effect.update();
        }
        assertFalse(SoundManager.isPlaying2(2));
        assertEquals(-1, effect.getId());
    }

    @Test
    public void anEffectThatAReleasingFadeStoppedRisesAgainWhenFadedBackIn() throws Exception {
        SoundEffect effect = startLoopingEffect();
        // As a device's player: a stopped player starts again only once it is prepared again.
        Field players = SoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        shadowOf(((MediaPlayer[]) players.get(null))[2]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // The event scene's fade of the sound (startTrack), which stops its channel at the end,
        // then its resumeTrack, asked while the fade runs.
        effect.fadeOutWithMode(30.0f, true);
        for (int frame = 0; frame < 10; frame++) {
            effect.update();
        }
        assertTrue(SoundManager.isPlaying2(2));
        effect.fadeOut(16.0f / 60.0f);
        boolean stopped = false;
        for (int frame = 0; frame < 70; frame++) {
            effect.update();
            stopped |= !SoundManager.isPlaying2(2);
        }
        assertTrue(stopped);
        assertTrue(SoundManager.isPlaying2(2));
        assertEquals(106, effect.getId());
    }
}
