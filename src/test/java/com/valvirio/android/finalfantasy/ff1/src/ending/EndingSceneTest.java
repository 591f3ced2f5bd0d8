package com.valvirio.android.finalfantasy.ff1.src.ending;

import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "device") // a sandbox of its own: the game's statics are not shared with other tests
public class EndingSceneTest {
    /** The ending as GameFlow starts it: its script runs through the staff roll to the end screen, which closes by itself. */
    @Test
    public void endingRunsToItsEnd() throws Exception {
        assertNull(SceneRun.run(FieldStarter::start, 12000));
    }
}
