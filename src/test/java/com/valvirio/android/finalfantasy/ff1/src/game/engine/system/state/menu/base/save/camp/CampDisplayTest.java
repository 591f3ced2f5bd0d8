package com.valvirio.android.finalfantasy.ff1.src.game.engine.system.state.menu.base.save.camp;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.MemoryUtils;
import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.event.script.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.event.script.PlayerState;
import com.valvirio.android.finalfantasy.ff1.src.ui.clearsave.flow.ClearSaveFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "menu.display"}) // a sandbox of its own
public class CampDisplayTest {
    /**
     * The display control as the field and its menu write it: the save menu sets its own (0x1140,
     * the map's layers off) whole, and once it closes the field's refresh frames write the
     * field's (0x1F40) again.
     */
    @Test(timeout = 120000)
    public void theMenuSetsItsDisplayControlAndTheFieldItsOwnAgain() throws Exception {
        MenuTaps taps = new MenuTaps();
        int[] control = { -1, -1 };
        int[] back = { -1 };
        try {
            SceneRun.run(() -> {
                ClearSaveFlow.init();
                new BattleScene(new PlayerState(), 0, 260).runFade();
            }, 1200, frame -> {
                try {
                    int menu = MenuTaps.menuState();
                    if (menu == 4) {
                        if (control[0] < 0) control[0] = MemoryUtils.refAt0().getUnsignedShort(0);
                        taps.tap(frame, 3); // close
                    } else if (menu < 0 && control[0] < 0 && frame > 100 && MenuTaps.current() instanceof BattleScene) {
                        taps.tap(frame, new int[] { 240, 305 }); // the party-status button
                    } else if (menu < 0 && control[0] >= 0 && MenuTaps.current() instanceof BattleScene && back[0] < 0) {
                        back[0] = frame;
                    } else if (back[0] >= 0 && frame == back[0] + 30) {
                        control[1] = MemoryUtils.refAt0().getUnsignedShort(0);
                    } else {
                        taps.tap(frame, -1);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
        } catch (AssertionError running) {
            if (!String.valueOf(running.getMessage()).contains("still running")) throw running;
        }
        assertEquals("the save menu's display control", 0x1140, control[0]);
        assertEquals("the field's display control after the menu", 0x1F40, control[1]);
    }
}
