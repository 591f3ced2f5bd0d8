package com.valvirio.android.finalfantasy.ff1.src.ending.scene;

import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vehicle cut-scenes as the field script starts them (ObserveScene.launch). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device") // a sandbox of its own: the game's statics are not shared with other tests
public class ObserveSceneTest {
    /** Variant 3, the canal (CanalAnimation), runs to its end. */
    @Test
    public void canalSceneRunsToItsEnd() throws Exception {
        assertNull(SceneRun.run(() -> ObserveScene.launch(3), 3000));
    }

    /** Variant 0, the particles (ParticleSequence, observe.pck), runs to its end. */
    @Test
    public void particlesRunToTheirEnd() throws Exception {
        assertNull(SceneRun.run(() -> ObserveScene.launch(0), 3000));
    }

    /** Variant 4, the airship's take-off (AirshipTakeoff), runs to its end. */
    @Test
    public void airshipTakeoffRunsToItsEnd() throws Exception {
        assertNull(SceneRun.run(() -> ObserveScene.launch(4), 3000));
    }
}
