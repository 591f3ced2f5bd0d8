package com.valvirio.android.finalfantasy.ff1.src.battle.effect;

import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device") // a sandbox of its own: the game's statics are not shared with other tests
public class PrologueSceneTest {
    /** The prologue as GameFlow runs it for transform 2: its pictures and lines load, the lines scroll, the title shows, it ends. */
    @Test(timeout = 300000)
    public void prologueRunsToItsEnd() throws Exception {
        assertNull(SceneRun.run(() -> {
            PrologueScene prologue = new PrologueScene();
            prologue.runFade();
            prologue.reset();
        }, 8000));
    }
}
