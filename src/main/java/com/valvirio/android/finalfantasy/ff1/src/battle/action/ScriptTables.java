package com.valvirio.android.finalfantasy.ff1.src.battle.action;

/**
 * The battle menu's UI scripts that BattleController.runScript steps: one opcode row per script
 * (254 waits six frames, 255 ends it), picked by setState/setSlot (3 to 15 in the turn code).
 * The source lacks these tables; each row here ends at once.
 */
final class ScriptTables {
    static final int[][] spriteGroups = {
        {255}, {255}, {255}, {255}, {255}, {255}, {255}, {255},
        {255}, {255}, {255}, {255}, {255}, {255}, {255}, {255}
    };
}
