package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EffectSequencer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteWrapper;
import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.text"}) // a sandbox of its own
public class CampMenuTextTest {
    /**
     * The title's load menu (CampLauncher.run(1)) over a saved slot: its labels are drawn with its
     * own font and tables (fm_save_load, the scene's first window), none with the name fonts loaded
     * after it, and the slot's page holds the four members' names (the second window).
     */
    @Test(timeout = 120000)
    public void theMenuDrawsItsOwnLabelsAndTheSlotsFourNames() throws Exception {
        CampContinueTest.writeSave();
        int[][] drawn = new int[1][];
        try {
            SceneRun.run(() -> CampLauncher.run((short) 1), 150, frame -> {
                try {
                    if (drawn[0] == null && MenuTaps.menuState() == 4) {
                        Field windows = CampScene.class.getDeclaredField("windows");
                        windows.setAccessible(true);
                        SpriteWrapper[] fonts = (SpriteWrapper[]) windows.get(MenuTaps.current());
                        drawn[0] = new int[] { actors(fonts[0]), actors(fonts[1]), actors(fonts[2]) };
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (AssertionError running) {
            assertTrue(running.getMessage(), running.getMessage().contains("CampScene"));
        }
        assertTrue("labels drawn: " + drawn[0][0], drawn[0][0] >= 10);
        assertEquals(4, drawn[0][1]);
        assertEquals(0, drawn[0][2]);
    }

    /** The text actors that a font's model holds in its queues. */
    private static int actors(SpriteWrapper font) throws ReflectiveOperationException {
        Field model = SpriteWrapper.class.getDeclaredField("model");
        model.setAccessible(true);
        Field queues = EffectSequencer.class.getDeclaredField("effectQueues");
        queues.setAccessible(true);
        int count = 0;
        for (NodeList queue : (NodeList[]) queues.get(model.get(font))) {
            for (ListNode n = queue.first(); n != queue.sentinel(); n = n.next) count++;
        }
        return count;
    }
}
