package com.valvirio.android.finalfantasy.battle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleController;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.BattleScene;
import com.valvirio.android.finalfantasy.ff1.src.battle.action.SpriteSize;
import com.valvirio.android.finalfantasy.ff1.src.main;
import com.valvirio.android.finalfantasy.input.touch.TouchPoint;
import device.GlDevice;
import msf.lib.MActivityGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A touch on the battlefield, as the battle scene's input controller takes it: the nine enemy
 * cells follow their enemies' sprites, and only an enemy that can be targeted takes the touch.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleInputControllerTest {
    @Test
    public void enemyCellTakesATouchOnlyWhileItsEnemyCanBeTargeted() {
        BattleController battle = newScene().battle;
        BattleInputController input = battle.getActionState();
        // A 64 by 64 enemy (type 0) placed at (100, 50) is centred on (132, 82).
        SpriteSize enemy = battle.enemies[2];
        enemy.index = 0;
        enemy.type = 0;
        enemy.computeOrigin(100, 50);
        enemy.hp = 10;
        Buffers.getInstance().init();
        TouchPoint touch = Buffers.getInstance().getBuffer(0);
        touch.posX = 132.0f;
        touch.posY = 82.0f;
        touch.flags = 1;
        input.update();
        int[] cell = {-1};
        assertEquals(1, input.pollCellTouch(cell));
        assertEquals(2, cell[0]);
        touch.flags = 4;
        assertEquals(4, input.pollCellTouch(cell));

        // A fallen enemy's cell ignores the same press.
        enemy.hp = 0;
        touch.flags = 1;
        cell[0] = -1;
        assertEquals(0, input.pollCellTouch(cell));
        assertEquals(-1, cell[0]);
    }

    /**
     * A list command's turn (BattleTurnController: magic 1, item 3, command 4) selects its command
     * button with setListType and lays its list out with setListMode: command 4's turn, the third
     * button and the five-row layout 3 (three buttons: a layout there overran them).
     */
    @Test
    public void aListTurnSelectsItsCommandButtonAndLaysOutItsList() {
        BattleController battle = newScene().battle;
        BattleInputController input = battle.getActionState();
        input.setListType(2);
        input.setListMode(3);
        ScrollingActor[] buttons = battle.getEffectFrames();
        assertEquals(1, buttons[0].getTarget());
        assertEquals(1, buttons[1].getTarget());
        assertEquals(0, buttons[2].getTarget());
    }

    private static BattleScene newScene() {
        // The game activity and its GL surface set up the engine context the sprites draw in.
        Robolectric.buildActivity(main.class, new Intent().putExtra("type", "execute()")).setup();
        GlDevice device = new GlDevice();
        MActivityGL.getCanvas().onSurfaceCreated(device.gl, null);
        MActivityGL.getCanvas().onSurfaceChanged(device.gl, 480, 320);
        BattleScene scene = new BattleScene(1, 0, 0);
        BattleController battle = scene.battle;
        // The command slots' effects and the arrows, as BattleSceneController creates them
        // before the input controller is set up.
        Effect[] effects = battle.getItemIcons();
        for (int i = 0; i < 6; i++) {
            effects[i] = battle.getSpriteRenderer().create(i);
        }
        ActorSprite[] arrows = battle.getInfoPanels();
        for (int i = 0; i < 2; i++) {
            arrows[i] = battle.getFonts().createLabel(i);
        }
        BattleInputController input = battle.getActionState();
        input.initialize();
        return scene;
    }
}
