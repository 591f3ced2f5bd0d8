package com.valvirio.android.finalfantasy.ff1.src.shop;

import static org.junit.Assert.assertTrue;

import com.valvirio.android.finalfantasy.ff1.src.a.a.b.sprite.Suspendable;
import com.valvirio.android.finalfantasy.ff1.src.app.game.engine.menu.scene.base.shop.ShopScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteManager;
import com.valvirio.android.finalfantasy.ff1.src.game.engine.scene.menu.job.view.JobSceneBase;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "gearmarks"}) // a sandbox of its own
public class GearMarksTest {
    /**
     * The marks of the members (sprites 13..16, frame 48: higher than what the member holds; not
     * shown while the member's sprite is: its class may not use it) with WEAPON A's row picked
     * (@weapons 53: every class, attack 12; no member holds a weapon) and then ARMOR A's (@armors
     * 23: every class but 1 and 7; member 1 is of class 1): the quantity window of each, back
     * between them.
     */
    @Test(timeout = 180000)
    public void marksWhoMayUseTheWeaponAndTheArmour() throws Exception {
        Set<String> seen = new LinkedHashSet<>();
        int[] taps = { 115, 115, 118, 118, 0, 3, 3, 0, 120, 120 };
        byte[] classes = { 2, 1, 4, 5 }; // the new game's party
        ShopJobTest.talkAndTap(11, 3, 600, taps, () -> {
            for (int i = 0; i < 4; i++) GameState.getInstance().saveData.slots[i].race = classes[i];
        }, frame -> {
            Suspendable current = Suspendable.swapCurrent(null);
            Suspendable.swapCurrent(current);
            if (!(current instanceof ShopScene)) return;
            try {
                Field layers = JobSceneBase.class.getDeclaredField("layers");
                layers.setAccessible(true);
                SpriteManager sprites = (SpriteManager) layers.get(current);
                String marks = "";
                for (int i = 0; i < 4; i++) {
                    if (!sprites.getSprite(i).isActive()) continue;
                    marks += i + (!sprites.getSprite(13 + i).isActive() ? " no" : sprites.getSprite(13 + i).getDataFrame() == 48 ? " higher" : " ?") + ";";
                }
                seen.add(marks);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(seen.toString(), seen.contains("0 higher;1 higher;2 higher;3 higher;"));
        assertTrue(seen.toString(), seen.contains("0 higher;1 no;2 higher;3 higher;"));
    }
}
