package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;

import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Map 0's class change (tools/fieldmaps.py, CLASS CHANGE): the event at (3, 3) runs script command 61 once. */
@RunWith(RobolectricTestRunner.class)
public class ClassChangeTest {
    private static String classes() {
        StringBuilder out = new StringBuilder();
        for (CharacterStats m : GameState.getSharedInstance().saveData.slots) out.append(m.race).append(' ');
        return out + "at " + VehicleRoute.tile();
    }

    /** The new game's classes 2, 1, 4, 5 become 8, 7, 10, 11 on the first visit; a second visit changes nothing. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = {"device", "field.classchange"})
    public void theEventChangesTheClassesOnce() throws Exception {
        String[] seen = new String[3];
        IntConsumer up = SceneEventsTest.drag(40, -30), down = SceneEventsTest.drag(240, 30), again = SceneEventsTest.drag(400, -30);
        FieldJobTest.run(new PlayerState(), 0, 3, 4, 1, 600, frame -> {
            if (frame == 0) {
                byte[] jobs = { 2, 1, 4, 5 };
                for (int i = 0; i < 4; i++) GameState.getSharedInstance().saveData.slots[i].race = jobs[i];
            }
            up.accept(frame);
            down.accept(frame);
            again.accept(frame);
            if (frame == 230) seen[0] = classes();
            if (frame == 390) seen[1] = classes();
            if (frame == 590) seen[2] = classes();
        });
        assertEquals("8 7 10 11 at 3,3; 8 7 10 11 at 3,4; 8 7 10 11 at 3,3", String.join("; ", seen));
    }
}
