package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.battle.EffectPool;
import com.valvirio.android.finalfantasy.battle.SoundPack;

import msf.core.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {
    @Test
    public void effectStartsOnAPoolChannelAndIsFreedOnceItsSoundIsDone() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager.init(RuntimeEnvironment.getApplication());
        EffectPool pool = EffectPool.getInstance();
        pool.initPool();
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager.init(RuntimeEnvironment.getApplication());
        EffectPool pool = EffectPool.getInstance();
        pool.initPool();
        SoundEffect effect = new SoundEffect();
        // Sound 106 (pack 1 sample 7) loops until it is stopped.
        effect.start(new SoundEffectFactory(pool, new SoundPack(1)).createHandle(7, 1), 106);
        assertTrue(SoundManager.isPlaying2(2));

        effect.stop();
        for (int frame = 0; frame < 8; frame++) {
            effect.update();
        }
        assertFalse(SoundManager.isPlaying2(2));
        assertEquals(-1, effect.getId());
    }
}
