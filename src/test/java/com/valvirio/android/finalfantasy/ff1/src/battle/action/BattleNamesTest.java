package com.valvirio.android.finalfantasy.ff1.src.battle.action;

import static org.junit.Assert.assertEquals;

import com.valvirio.android.finalfantasy.battle.GameStateManager;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.BattleSystem;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.EffectSequencer;
import com.valvirio.android.finalfantasy.ff1.src.battle.action2.SpriteActor;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;
import com.valvirio.android.finalfantasy.texture.ListNode;
import com.valvirio.android.finalfantasy.texture.NodeList;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The battle's party panel with the name layers a new game leaves (GameFlow.checkPrompt builds
 * them from the party: member i's name in the row of its exp): each member's row draws its own
 * name, four different messages of name layer 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "names"}, shadows = device.DeviceBitmap.class)
public class BattleNamesTest {
    @Test(timeout = 240000)
    public void thePanelDrawsEachMembersOwnName() throws Exception {
        Set<Integer> drawn = new TreeSet<>();
        BattleRun.before = () -> {
            for (int i = 0; i < 4; i++) {
                CharacterStats member = GameState.getInstance().saveData.slots[i];
                member.exp = i;
                Arrays.fill(member.values, 0xFFFF);
                member.values[0] = 'A' + i;
            }
            GameStateManager.loadNameLayers();
        };
        BattleRun.watch = battle -> {
            try {
                Field queues = EffectSequencer.class.getDeclaredField("effectQueues");
                queues.setAccessible(true);
                Field message = SpriteActor.class.getDeclaredField("startIndex");
                message.setAccessible(true);
                for (NodeList queue : (NodeList[]) queues.get(BattleSystem.get().getLayer(0).getModel())) {
                    for (ListNode n = queue.first(); n != queue.sentinel(); n = n.next) {
                        drawn.add(message.getInt(n.owner));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
        try {
            assertEquals(2, BattleRun.run(0, 30).phase);
        } finally {
            BattleRun.before = null;
            BattleRun.watch = null;
        }
        assertEquals("[0, 1, 2, 3]", drawn.toString());
    }
}
