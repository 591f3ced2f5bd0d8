package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The battle menu's UI scripts that BattleController.runScript steps: one opcode row per script
 * (254 waits six frames, 255 ends it), picked by setState/setSlot (3 to 15 in the turn code).
 * The source lacks these tables; each row here ends at once but row 5, the item turn's lists
 * (setState(5, 0) the item list, setState(5, 1) the equipment list): opcode 28 sets up the list
 * by blendLevel, the item list's up arrow active (on page 0 it leaves for the equipment list).
 */
final class ScriptTables {
    static final int[][] spriteGroups = {
        {255}, {255}, {255}, {255}, {255}, {28, 255}, {255}, {255},
        {255}, {255}, {255}, {255}, {255}, {255}, {255}, {255}
    };
}
