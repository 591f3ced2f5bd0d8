package com.valvirio.android.finalfantasy.ff1.src.audio.bgm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import msf.core.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BgmManagerTest {
    @Test
    public void trackPlaysThroughSoundManagerAndIsNotReloadedWhilePlaying() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        SoundManager.init(RuntimeEnvironment.getApplication());
        BgmManager music = new BgmManager();
        assertTrue(music.isSilent());

        assertTrue(music.fadeOut(5));
        music.play(5);
        music.updateFade();
        assertTrue(music.refreshBusy());
        assertTrue(music.isPlayingTrack(5));
        assertFalse(music.isSilent());

        // Asking again for the track that is playing leaves it alone.
        assertFalse(music.fadeOut(5));
        // Track 13 goes to the other player, so track 5 keeps playing beside it.
        assertTrue(music.fadeOut(13));
        music.play(13);
        music.updateFade();
        assertTrue(music.isPlayingTrack(13));
        assertTrue(music.isPlayingTrack(5));
    }
}
