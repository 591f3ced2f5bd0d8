package com.valvirio.android.finalfantasy.ff1.src.event.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valvirio.android.finalfantasy.ff1.src.SceneRun;
import com.valvirio.android.finalfantasy.ff1.src.codes.EffectTable;
import com.valvirio.android.finalfantasy.ff1.src.gamestate.GameState;
import com.valvirio.android.finalfantasy.ff1.src.savedata2.CharacterStats;

import java.lang.reflect.Method;

import msf.core.ByteCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"device", "inn"}) // a sandbox of its own
public class InnJobTest {
    /**
     * An inn script run by the field (here as map 0's entry script): price 100 (command 42 mode 0),
     * the party cannot pay - to the end (mode 3), pay (mode 4), restore HP and MP (command 67
     * mode 2, row 0), end. The party pays 100 and is back at full HP; a member down (status 1)
     * is not restored.
     */
    @Test(timeout = 120000)
    public void innTakesItsPriceAndRestoresTheParty() throws Exception {
        int base = 0x08000F88;
        byte[] script = {
            4, 0, 0, 0, // map 0's entry: the script at offset 4 (the address, base + 4)
            42, 8, 0, 100, 0, 0, 0, 0,
            42, 8, 3, 0, 34, 0, 0, 0, // cannot pay: to offset 34
            42, 8, 4, 0, 0, 0, 0, 0,
            67, 4, 2, 0,
            0, 2,
            0, 2 };
        ByteCursor address = new ByteCursor(script, 0);
        address.setInt(0, base + 4);
        address.setInt(4 + 8 + 4, base + 34);
        GameState.ensureInstance();
        CharacterStats[] party = GameState.getInstance().saveData.slots;
        assertNull(SceneRun.run(() -> {
            EffectTable.cursor0 = new ByteCursor(script, 0);
            GameState.getInstance().saveData.directory.fileCount = 500;
            for (CharacterStats member : party) {
                member.hpMultiplier = 100;
                member.hp = 10;
            }
            party[3].status = 1;
            BattleScene field = new BattleScene(new PlayerState(), 0, 260);
            Method prepare = BattleScene.class.getDeclaredMethod("prepare");
            prepare.setAccessible(true);
            prepare.invoke(field);
        }, 300));
        assertEquals(400, GameState.getInstance().saveData.directory.fileCount);
        assertEquals(100, party[0].hp);
        assertEquals(100, party[2].hp);
        assertEquals(10, party[3].hp);
    }
}
